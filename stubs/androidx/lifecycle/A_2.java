// Stand-in for androidx.lifecycle's report fragment (renamed in this build): where lifecycle reporting would be hooked in.
package androidx.lifecycle;

import android.app.Activity;

public final class A_2 {
  public static void b(Activity activity) {}}
