// Stand-in for React Native's ReactInstance: logs the memory pressure level it is handed.
package com.facebook.react.runtime;

import android.util.Log;

public class ReactInstance {
  public void e(int level) {
    Log.i("ReactInstance", "memory pressure " + level);}}
