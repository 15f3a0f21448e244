/*
 * Wraps another voice comparator and orders by exact locale only when that comparator reports a
 * tie.
 */
package app.media;

import android.speech.tts.Voice;

import java.util.Comparator;
import java.util.Locale;

/** Breaks the ties of its comparator by putting voices of exactly the requested locale first. */
public final class LocaleMatch implements Comparator<Voice> {
  
  public final Comparator<Voice> comparator;
  public final Locale locale;
  
  public LocaleMatch(Comparator<Voice> comparator, Locale locale) {
    super();
    this.comparator = comparator;
    this.locale = locale;}
  
  @Override
  public final int compare(Voice a, Voice b) {
    final int order = this.comparator.compare(a, b);
    if (order != 0)
      return order;
    final Locale locale = this.locale;
    // The arguments are swapped so that a match sorts first. If only a matches,
    // Boolean.compare(false, true) gives -1 and a comes before b. If both match or neither does,
    // the result stays a tie.
    return Boolean.compare(locale.equals(b.getLocale()), locale.equals(a.getLocale()));}}
