package app.state;

import registry.SavedStateRegistry;

import androidx.lifecycle.q_2;

/** An owner of a {@link SavedStateRegistry}. */
public interface SavedStateRegistryOwner extends q_2 {
  /** The {@link SavedStateRegistry} owned by this object. */
  SavedStateRegistry getSavedStateRegistry();}
