/*
 * Keeps at most one MediaPlayer for a bank of clips that are joined in one byte array. record
 * finds clip n's byte range in the offsets table and releases the previous player. It then feeds
 * that range through the nested Clip data source and prepares the new player asynchronously. The
 * prepared, completion and error listeners are all built with this holder. release clears the
 * field before it releases the old player, so the field never keeps pointing at a released player.
 */
package app.media;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

/** Plays the clips of a voice bank, one at a time. */
public final class MediaPlayerHolder {
  
  public final byte[] data;
  /** Clip n is the bytes from offsets[n] to offsets[n + 1]. */
  public final int[] offsets;
  /** The player now playing, or null. */
  public MediaPlayer player;
  
  public MediaPlayerHolder(byte[] data, int[] offsets) {
    super();
    this.data = data;
    this.offsets = offsets;}
  
  public final void record(long number, float volume, long requestedAt) {
    // A number without a clip plays nothing.
    if (number < 0 || number >= this.offsets.length - 1)
      return;
    // The old player is released before a new one is made. The tests show a new count cutting off
    // a clip that is still playing.
    this.release();
    final MediaPlayer player = new MediaPlayer();
    // Stored before setup, so that finishPlayback in the catch block can release this player if
    // any setter throws.
    this.player = player;
    try {
      // Worked example: with offsets {0, 10, 25}, number 1 reads bytes 10 to 25. The bound check
      // above makes sure offsets[number + 1] exists and that both int casts fit.
      player.setDataSource(new Clip(this.data, this.offsets[(int) number], this.offsets[(int) number + 1]));
      player.setVolume(volume, volume);
      player.setOnPreparedListener(new MediaPreparedListener(this, requestedAt));
      player.setOnCompletionListener(new MediaCompletionListener(this));
      player.setOnErrorListener(new MediaErrorListener(this));
      player.prepareAsync();
    }
    // Any failure to set the player up ends this playback.
    catch (RuntimeException ignore) {
      this.finishPlayback();}}
  
  public final void release() {
    final MediaPlayer player = this.player;
    this.player = null;
    if (player != null)
      player.release();}
  
  public final void finishPlayback() {
    this.release();}
  
  /** The bytes from start to end of the bank, read as one clip. */
  public static final class Clip extends MediaDataSource {
    
    public final byte[] data;
    public final int start;
    public final int end;
    
    public Clip(byte[] data, int start, int end) {
      super();
      this.data = data;
      this.start = start;
      this.end = end;}
    
    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
      // Worked example: with start 10, end 25 and position 12, three bytes remain. A larger
      // requested size is cut down to three.
      final long left = this.end - this.start - position;
      // Reading at or past the end gives -1.
      if (left <= 0)
        return -1;
      final int count = (int) Math.min(size, left);
      System.arraycopy(this.data, this.start + (int) position, buffer, offset, count);
      return count;}
    
    @Override
    public final long getSize() {
      // Size in bytes of this one clip, not of the whole bank.
      return this.end - this.start;}
    
    @Override
    public final void close() {}}}
