// Stand-in for React Native's IntentModule: answers JavaScript's question for the link that started the app.
package com.facebook.react.modules.intent;

import android.app.Activity;
import android.net.Uri;

import app.react.IntentLifecycleListener;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;

public class IntentModule extends ReactContextBaseJavaModule {
  /** Promises asked before there was an activity, answered when the host resumes. */
  public final List<Promise> pendingOpenURLPromises = new ArrayList<>();
  public LifecycleEventListener initialURLListener;

  public IntentModule(ReactApplicationContext context) {
    super(context);}

  @Override
  public String getName() {
    return "IntentAndroid";}

  @ReactMethod
  public synchronized void getInitialURL(Promise promise) {
    final Activity activity = getCurrentActivity();
    if (activity == null) {
      this.pendingOpenURLPromises.add(promise);
      // One listener answers all the promises kept until then.
      if (this.initialURLListener == null) {
        this.initialURLListener = new IntentLifecycleListener(this);
        getReactApplicationContext().addLifecycleEventListener(this.initialURLListener);}
      return;}
    // Resolves the data of any intent, unlike React Native's IntentModule, which gives it only for
    // a view or NFC NDEF action and null otherwise.
    final Uri data = activity.getIntent().getData();
    promise.resolve(data == null ? null : data.toString());}}
