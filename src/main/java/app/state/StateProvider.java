/*
 * SavedStateRegistry calls saveState during performSave and stores the returned bundle under the
 * provider's key.
 */
package app.state;

import android.os.Bundle;

/** Gives the state to keep when the activity saves its own. */
public interface StateProvider {
  Bundle saveState();}
