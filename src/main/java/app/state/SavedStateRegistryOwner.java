package app.state;

import registry.SavedStateRegistry;

import androidx.lifecycle.LifecycleOwner;

/** An owner of a {@link SavedStateRegistry}. */
public interface SavedStateRegistryOwner extends LifecycleOwner {
  /** The {@link SavedStateRegistry} owned by this object. */
  SavedStateRegistry getSavedStateRegistry();}
