/*
 * Runnable that forwards to VoiceCountModule with the stored module: kind 0 calls
 * forwardInvalidate, and any other kind calls forwardStop.
 */
package app.media;

import net.dordevio.timer.VoiceCountModule;

public final class VoiceCountTask implements Runnable {
  
  public final VoiceCountModule module;
  public final int kind;
  
  @Override
  public final void run() {
    //noinspection SwitchIntDef
    switch (this.kind) {
    default: {
    VoiceCountModule.forwardStop(this.module);}
    return;
    case 0: {
    VoiceCountModule.forwardInvalidate(this.module);}}}
  
  public VoiceCountTask(VoiceCountModule module, int kind) {
    super();
    this.kind = kind;
    this.module = module;}}
