/*
 * Collects state providers by key and, when the activity saves, writes each provider's bundle
 * under its key.
 */
package registry;

import android.os.Bundle;

import app.state.StateProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/** Providers of saved state by their key. */
public final class SavedStateRegistry {
  
  /**
   * LinkedHashMap keeps registration order for the save loop. Registering the same key again
   * replaces its provider but keeps its original position.
   */
  public final LinkedHashMap<String, StateProvider> providers = new LinkedHashMap<>();
  
  public final void registerSavedStateProvider(String key, StateProvider provider) {
    this.providers.put(key, provider);}
  
  /** Puts each provider's bundle under its key into the activity's saved state. */
  public final void performSave(Bundle outState) {
    for (final Map.Entry<String, StateProvider> entry : this.providers.entrySet())
      outState.putBundle(entry.getKey(), entry.getValue().saveState());}}
