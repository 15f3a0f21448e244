// Stand-in for React Native's ReactApplicationContext: the host's lifecycle and current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.CopyOnWriteArraySet;

public class ReactApplicationContext extends ContextWrapper {
  /** Copy-on-write, so a listener may remove itself while it is being told. */
  private final CopyOnWriteArraySet<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();
  private Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);}

  /**
   * Only adds the listener, unlike React Native, which also calls onHostResume at once when the
   * host is already resumed.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    this.listeners.add(listener);}

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    this.listeners.remove(listener);}

  public Activity getCurrentActivity() {
    return this.currentActivity;}

  /** The host resumed: the activity becomes current, then each listener is told. */
  public void onHostResume(Activity activity) {
    this.currentActivity = activity;
    for (final LifecycleEventListener listener : this.listeners)
      listener.onHostResume();}}
