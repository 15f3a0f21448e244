/*
 * Packs an int kind, a target object and an int argument into one Runnable, and run uses the kind
 * to pick one of four calls. The target is cast to whatever type that call needs, so a target that
 * does not match its kind throws ClassCastException when the task runs.
 */
package app.media;

import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.runtime.ReactInstance;

import java.lang.ref.WeakReference;

import net.dordevio.timer.VoiceCountModule;

import viewtags.ViewTagRegistry;

public final class DeferredCall implements Runnable {
  public final int kind;
  public final Object target;
  public final int argument;
  
  @Override
  public final void run() {
    final int kind = this.kind;
    
    final int argument = this.argument;
    
    final Object target = this.target;
    
    //noinspection SwitchIntDef
    switch (kind) {
    case 0:
      VoiceCountModule.forwardInit(
        (VoiceCountModule) target,
        argument);
      return;
    // Kind 1 holds the instance only weakly, so if it has been collected the call is skipped
    // without error.
    case 1: {
      final ReactInstance instance =
        ((WeakReference<ReactInstance>) target).get();
      if (instance != null)
        instance.e(argument);
      return;}
    case 2: {
      final ViewTagRegistry r = (ViewTagRegistry) target;
      
      // The same argument is removed from both tag collections before invalidate runs.
      r.primaryTags.remove(Integer.valueOf(argument));
      
      r.secondaryTags.remove(Integer.valueOf(argument));
      
      r.invalidate();
      return;}
    // Every kind other than 0, 1 and 2 falls through to this call.
    default:
      FabricUIManager.a(
          ((FabricUIManager) target),
          argument);
      return;}}
  
  /**
   * The argument comes first and the kind second in the parameter list, which is easy to swap by
   * mistake.
   */
  public DeferredCall(
      final int argument,
      final int kind,
      final Object target) {
    
    super();
    this.kind = kind;
    this.target = target;
    this.argument = argument;}}
