/*
 * Immutable value for one count request, holding a number and a volume and stamped with
 * SystemClock.elapsedRealtime at construction. Equality and hash code cover all three fields.
 */
package app.media;

import android.os.SystemClock;

/** A requested count: its number, volume and request time. */
public final class VoiceCount {
  
  public final long number;
  public final float volume;
  /**
   * Measured in milliseconds since boot, so two counts with the same number and volume but built
   * in different milliseconds compare unequal.
   */
  public final long requestedAt;
  
  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof VoiceCount))
      return false;
    final VoiceCount count = (VoiceCount) other;
    if (this.number != count.number)
      return false;
    // Uses Float.compare rather than != so that NaN volumes equal each other and 0.0 differs from
    // -0.0, which keeps equals consistent with Float.hashCode.
    if (Float.compare(this.volume, count.volume) != 0)
      return false;
    if (this.requestedAt != count.requestedAt)
      return false;
    return true;}
  
  @Override
  public final String toString() {
    return "Count("
      + "number=" + this.number
      + ", "
      + "volume=" + this.volume
      + ", "
      + "requestedAt=" + this.requestedAt
      + ")";}
  
  @Override
  public final int hashCode() {
    // Uses the standard 31-multiplier combination of the same three fields that equals compares.
    return
      ((((Long.hashCode(this.number))
        * 31) + (Float.hashCode(this.volume)))
          * 31) + (Long.hashCode(this.requestedAt));}
  
  public VoiceCount(long number, float volume) {
    super();
    this.number = number;
    this.volume = volume;
    this.requestedAt = SystemClock.elapsedRealtime();}}
