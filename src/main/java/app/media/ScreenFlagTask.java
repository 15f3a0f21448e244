/*
 * Runs one of two screen-related calls on an activity with a boolean flag. Kind 0 applies the
 * keep-awake setting through KeepAwakeModule, and any other kind passes the activity and flag to
 * StatusBarModule.a.
 */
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
    default: {
    StatusBarModule.a(this.activity, this.enabled);}
    return;
    case 0: {
    KeepAwakeModule.applyKeepAwake(this.activity, this.enabled);}}}
  
  /**
   * The parameter order picks the kind: (activity, enabled) gives kind 1, while (enabled,
   * activity) gives kind 0.
   */
  public ScreenFlagTask(Activity activity, boolean enabled) {
    super();
    this.kind = 1;
    this.activity = activity;
    this.enabled = enabled;}
  
  public ScreenFlagTask(boolean enabled, Activity activity) {
    super();
    this.kind = 0;
    this.enabled = enabled;
    this.activity = activity;}}
