package tracing;

import android.os.Build;
import android.os.Trace;

public final class TraceCompat {
  /** The platform tells from API 29; before that tracing counts as off. */
  public static boolean isEnabled() {
    return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();}}
