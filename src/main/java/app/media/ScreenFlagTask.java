package app.media;

import android.app.Activity;

import com.facebook.react.modules.statusbar.StatusBarModule;

import net.dordevio.timer.KeepAwakeModule;

public final class ScreenFlagTask implements Runnable {
  
  public final Activity activity;
  public final boolean enabled;
  public final int kind;
  
  @Override
  public final void run() {
    //noinspection SwitchIntDef
    switch (this.kind) {
    // Every kind other than 0 goes to the status bar module.
    default: {
    final Activity activity = this.activity;
    final boolean enabled = this.enabled;
    StatusBarModule.a(activity, enabled);}
    return;
    case 0: {
    final boolean enabled = this.enabled;
    final Activity activity = this.activity;
    KeepAwakeModule.applyKeepAwake(activity, enabled);}}}
  
  /**
   * Argument order selects the kind: activity first gives kind 1, for the status bar.
   */
  public ScreenFlagTask(Activity activity, boolean enabled) {
    super();
    this.kind = 1;
    this.activity = activity;
    this.enabled = enabled;}
  
  /**
   * Flag first gives kind 0, for keep-awake.
   */
  public ScreenFlagTask(boolean enabled, Activity activity) {
    super();
    this.kind = 0;
    this.enabled = enabled;
    this.activity = activity;}}
