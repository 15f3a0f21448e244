/*
 * Table indexed by ReadableType ordinal that gives String 1, Number 2 and Boolean 3, with any
 * other type left at 0, so code can switch on a stable case number.
 */
package app.react;

import com.facebook.react.bridge.ReadableType;

public abstract class ReadableTypeSwitchMap {
  public static final int[] $SwitchMap$com$facebook$react$bridge$ReadableType;

  static {
    int[] ordinals = new int[ReadableType.values().length];
    // Each entry is guarded on its own so that a constant missing at runtime leaves its slot at 0
    // instead of failing class initialization.
    try {
      ordinals[ReadableType.String.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      ordinals[ReadableType.Number.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      ordinals[ReadableType.Boolean.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {}
    $SwitchMap$com$facebook$react$bridge$ReadableType = ordinals;
  }
}
