/*
 * Ends playback when a MediaPlayer completes, but only if that player is still the one the holder
 * tracks.
 */
package app.media;

import android.media.MediaPlayer;

public final class MediaCompletionListener
    implements MediaPlayer.OnCompletionListener {
  
  public MediaCompletionListener(
      MediaPlayerHolder playerHolder) {
    super();
    this.playerHolder = playerHolder;}
  
  public final MediaPlayerHolder playerHolder;
  @Override
  public final void onCompletion(MediaPlayer player) {
    // Ignores a stale player from an earlier request so that it cannot end a newer playback.
    if (this.playerHolder.player == player)
      this.playerHolder.finishPlayback();}}
