/*
 * StateProvider whose constructor picks one of two modes. The registry constructor (kind 0)
 * registers itself under the Restarter key and saves its set of class names as a
 * "classes_to_restore" list. The activity constructor (kind 1) calls getStateHolder and saves an
 * empty Bundle.
 */
package app.state;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import net.dordevio.timer.MainActivity;

import registry.SavedStateRegistry;

public final class SavedStateProvider implements StateProvider {
    public SavedStateProvider(SavedStateRegistry registry) {
        super();
        this.kind = 0;
        // A LinkedHashSet keeps insertion order and drops duplicates, so the saved list holds each
        // name once, in the order the names were added.
        this.target = new LinkedHashSet<>();
        final String key = "androidx.savedstate.Restarter";
        // Both fields are set before registering, so a save triggered right after registration
        // sees a ready target.
        registry.registerSavedStateProvider(key, this);
    }
    
    /** Kind 0: the set of class names to restore; otherwise the activity. */
    public final Object target;
    public final int kind;
    
    @Override
    public final Bundle saveState() {
      //noinspection SwitchIntDef
      switch (kind) {
      default: {
      final Bundle bundle = new Bundle();
      ((MainActivity) this.target).getStateHolder();
      return bundle;
      }
      case 0: {
      final Bundle bundle = new Bundle();
      bundle.putStringArrayList(
        "classes_to_restore",
        new ArrayList<>((LinkedHashSet) this.target));
      return bundle;}}}
    
    public SavedStateProvider(MainActivity activity) {
      this.kind = 1;
      this.target = activity;}}
