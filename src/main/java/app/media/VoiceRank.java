/*
 * Builds a voice ordering from chained steps. Kind 0 is the base step and compares only the
 * country. Every other kind first asks the comparator it wraps, and only on a tie compares by
 * latency, quality or name. For example, kind 2 wrapped around kind 0 ranks voices of the same
 * country by quality.
 */
package app.media;

import android.speech.tts.Voice;

import java.util.Comparator;
import java.util.Locale;

/** One step of the voice order. */
public final class VoiceRank implements Comparator<Voice> {
  
  public final int kind;
  /** Kind 0: the requested Locale; otherwise the comparator whose ties this one breaks. */
  public final Object target;
  
  public VoiceRank(int kind, Object target) {
    super();
    this.kind = kind;
    this.target = target;}
  
  @Override
  public final int compare(Voice a, Voice b) {
    //noinspection SwitchIntDef
    switch (this.kind) {
    // Kind 0: voices of the requested country first.
    case 0: {
      // For kind 0, target must be a Locale, or this cast throws ClassCastException.
      final String country = ((Locale) this.target).getCountry();
      return Boolean.compare(
        country.equals(b.getLocale().getCountry()),
        country.equals(a.getLocale().getCountry()));}
    default: {
      // For any nonzero kind, target must be a voice comparator, so chains always end in a kind-0
      // step.
      final int order = ((Comparator<Voice>) this.target).compare(a, b);
      if (order != 0)
        return order;
      //noinspection SwitchIntDef
      switch (this.kind) {
      // Kind 1: lower latency first.
      case 1:
        return Integer.compare(a.getLatency(), b.getLatency());
      // Kind 2: higher quality first.
      case 2:
        // The arguments are reversed, so the greater quality gives a negative result.
        return Integer.compare(b.getQuality(), a.getQuality());
      // Kind 3 and any other: by name.
      default:
        return a.getName().compareTo(b.getName());}}}}}
