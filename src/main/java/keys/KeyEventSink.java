package keys;

import android.view.KeyEvent;

/** An activity whose own key dispatch can be called past its override. */
public interface KeyEventSink {
  boolean superDispatchKeyEvent(KeyEvent event);}
