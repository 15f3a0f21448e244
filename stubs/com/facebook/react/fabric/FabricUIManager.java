// Stand-in for React Native's FabricUIManager: logs the call it is handed.
package com.facebook.react.fabric;

import android.util.Log;

public class FabricUIManager {
  public static void a(FabricUIManager manager, int argument) {
    Log.i("FabricUIManager", "call " + argument);}}
