package keydispatch;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import keys.KeyEventSink;

/** Key dispatch for {@link ui.base.LifecycleActivity}. */
public final class KeyDispatcher {
  
  /**
   * Whether something consumed the event before the view hierarchy. Nothing is registered for
   * that here, and from API 28 the platform does it itself, so nothing does.
   */
  public static boolean dispatchBefore(View root, KeyEvent event) {
    return false;}
  
  /** Hands the event to the sink's own activity dispatch. */
  public static boolean dispatch(
      KeyEventSink sink, View root, Window.Callback callback, KeyEvent event) {
    return sink.superDispatchKeyEvent(event);}}
