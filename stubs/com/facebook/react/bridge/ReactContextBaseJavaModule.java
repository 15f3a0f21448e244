// Stand-in for React Native's ReactContextBaseJavaModule: a native module on its context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactApplicationContext) {
    this.reactApplicationContext = reactApplicationContext;}

  public abstract String getName();

  public final ReactApplicationContext getReactApplicationContext() {
    return this.reactApplicationContext;}

  public final Activity getCurrentActivity() {
    return this.reactApplicationContext.getCurrentActivity();}

  /** Called when the host tears the module down. */
  public void invalidate() {}}
