/*
 * Runnable that carries a module and a message. Kind 0 passes the message to
 * VoiceCountModule.forwardPrepare, and any other kind reports it through the module's
 * speechFailed.
 */
package app.media;

import net.dordevio.timer.VoiceCountModule;

public final class VoiceErrorTask implements Runnable {
  
  public final VoiceCountModule module;
  /**
   * Passed unchanged to whichever call the kind selects.
   */
  public final String message;
  public final int kind;
  
  @Override
  public final void run() {
    //noinspection SwitchIntDef
    switch (this.kind) {
    default: {
    this.module.speechFailed(this.message);}
    return;
    case 0: {
    VoiceCountModule.forwardPrepare(this.module, this.message);}}}
  
  public VoiceErrorTask(
      final VoiceCountModule module,
      final String message,
      final int kind) {
    super();
    this.kind = kind;
    this.module = module;
    this.message = message;}}
