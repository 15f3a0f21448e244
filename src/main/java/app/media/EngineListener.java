/*
 * Receives text-to-speech progress callbacks for one VoiceCountModule, and only errors lead to any
 * action. Start and done are ignored. onError gives the utterance id to a VoiceErrorTask, which is
 * posted on the module's handler instead of running on the engine's callback thread.
 */
package app.media;

import android.speech.tts.UtteranceProgressListener;

import net.dordevio.timer.VoiceCountModule;

public final class EngineListener extends UtteranceProgressListener {
  
  public final VoiceCountModule module;
  
  public EngineListener(VoiceCountModule module) {
    super();
    this.module = module;}
  
  @Override
  public final void onStart(String utteranceId) {}
  
  @Override
  public final void onDone(String utteranceId) {}
  
  /** The failure is posted, so speechFailed runs on the module's thread. */
  @Override
  public final void onError(String utteranceId) {
    final VoiceCountModule module = this.module;
    module.getHandler().post(new VoiceErrorTask(module, utteranceId, 1));}}
