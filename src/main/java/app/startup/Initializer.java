package app.startup;

import android.content.Context;

import java.util.List;

/** A component created at startup, after its dependencies. */
public interface Initializer {
/**
 * Called at most once per AppInitializer, after every class in dependencies has been created.
 */
Object create(Context context);
  
/**
 * Must not return null; an empty list means no dependencies.
 */
List dependencies();
  
  }
