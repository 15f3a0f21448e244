/*
 * One-shot lifecycle listener that, on the first host resume, unregisters itself and answers every
 * queued initial-URL promise by calling getInitialURL on the module.
 */
package app.react;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.intent.IntentModule;

public final class IntentLifecycleListener implements LifecycleEventListener {

  public IntentLifecycleListener(IntentModule module) {

    this.module = module;}

  public final IntentModule module;

  @Override
  public final void onHostPause() {}

  @Override
  public final void onHostResume() {
    this.module.getReactApplicationContext().removeLifecycleEventListener(this);

    final IntentModule module = this.module;

    // Holds the module's lock so the pending list is drained and cleared, and the listener field
    // reset, as one step. Clearing only after the loop means each queued promise is answered
    // exactly once.
    synchronized (module) {

      for (final Promise promise : module.pendingOpenURLPromises) {

        module.getInitialURL(promise);}

      module.initialURLListener = null;
      module.pendingOpenURLPromises.clear();}}


  @Override
  public final void onHostDestroy() {}}
