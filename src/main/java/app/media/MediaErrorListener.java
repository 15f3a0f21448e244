/*
 * Handles a MediaPlayer error by ending the holder's playback when the failing player is the
 * holder's current one.
 */
package app.media;

import android.media.MediaPlayer;

public final class MediaErrorListener
    implements MediaPlayer.OnErrorListener {
  
  public MediaErrorListener(MediaPlayerHolder playerHolder) {
    super();
    this.playerHolder = playerHolder;}
  public final MediaPlayerHolder playerHolder;
  @Override
  public final boolean onError(
      final MediaPlayer player,
      final int what,
      final int extra) {
    final MediaPlayerHolder playerHolder = this.playerHolder;
    if (playerHolder.player == player)
      playerHolder.finishPlayback();
    // Returns true even for a stale player, which marks the error as handled so MediaPlayer does
    // not also invoke the completion listener.
    return true;}}
