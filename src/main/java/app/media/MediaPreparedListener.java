package app.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;

public final class MediaPreparedListener
    implements MediaPlayer.OnPreparedListener {
  
  public final MediaPlayerHolder playerHolder;
  public final long requestedAt;
  
  public MediaPreparedListener(MediaPlayerHolder playerHolder, long requestedAt) {
    super();
    this.playerHolder = playerHolder;
    this.requestedAt = requestedAt;}
  
  @Override
  public final void onPrepared(MediaPlayer player) {
    final MediaPlayerHolder playerHolder = this.playerHolder;
    // Callbacks from a player the holder has already replaced are ignored.
    if (playerHolder.player != player)
      return;
    // Time-span between the request-call and "prepared".
    final long elapsed =
      SystemClock.elapsedRealtime() - this.requestedAt;
    // Prepared a second or more after the request: skip it.
    if (elapsed >= 1000) {
      playerHolder.finishPlayback();
      return;}
    try {
      // Clips longer than 850 ms are sped up to fit.
      if (player.getDuration() > 850) {
        // For example 1275 ms gives 1.5; 3400 ms gives 4, capped to 2, so it plays in 1700 ms.
        float speed = player.getDuration() / 850f;
        // At most twice the normal speed.
        if (speed > 2f)
          speed = 2f;
        try {
          player.setPlaybackParams(new PlaybackParams()
            .setSpeed(speed));
        }
        // An unsupported speed leaves the normal speed.
        catch (IllegalArgumentException ignore) { /* nothing */ }
      }
      player.start();
    }
    // Any failure to start ends this playback.
    catch (RuntimeException ignore) {
      playerHolder.finishPlayback();}}}
