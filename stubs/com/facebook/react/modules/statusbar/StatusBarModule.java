// Stand-in for React Native's StatusBarModule: hides or shows the status bar.
package com.facebook.react.modules.statusbar;

import android.app.Activity;
import android.view.WindowManager;

public final class StatusBarModule {
  public static void a(Activity activity, boolean hidden) {
    if (hidden)
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);}}
