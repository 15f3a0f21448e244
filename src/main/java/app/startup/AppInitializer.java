/*
 * Creates startup components named in app metadata. discoverComponents takes each metadata key
 * whose value equals the androidx_startup string and keeps those naming an Initializer class. It
 * then creates each one through initializeComponent, which builds the initializer with its
 * no-argument constructor, creates its dependencies first by recursion, and stores the result of
 * create in componentInstances. As a result each class is created at most once per AppInitializer.
 * A shared initializing set holds the classes on the current creation path so that cycles can be
 * detected. getInstance returns one process-wide instance.
 */
package app.startup;

import androidx.core.os.TraceCompat;
import androidx.startup.StartupException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.dordevio.timer.R;

/** Discovers {@link Initializer} classes and creates each component once. */
public final class AppInitializer {
  
  public static final Object lock = new Object();
  /**
   * Volatile so the unlocked null check in getInstance sees a fully built instance.
   */
  public static volatile AppInitializer instance;
  
  /** Initializer classes found in the metadata. */
  public final HashSet discoveredClasses;
  
  /** Created components by their initializer class. */
  public final       HashMap componentInstances;
  public final Context appContext;
  
  /** Initializes every class whose metadata value equals the startup marker string. */
public final void discoverComponents(Bundle metadata) {
    final String target =
      this.appContext.getString(R.string.androidx_startup);
    if (metadata != null) {
      try {
        final HashSet initializing =
          new HashSet();
        // Keys whose value differs from the marker, or whose class is not an Initializer, are
        // skipped silently. A key that names no loadable class aborts discovery with
        // StartupException.
        for (String key : metadata.keySet())
          if (target.equals(metadata.getString(key, null))) {
            final Class componentClass =
              Class.forName(key);
            if (Initializer.class.isAssignableFrom(componentClass))
              this.discoveredClasses.add(componentClass);}
        
        // Walks every class discovered so far, including those from earlier calls. Classes that
        // were already created return their cached instance.
        for (Iterator
            iterator = this.discoveredClasses.iterator();
            iterator.hasNext();) {
          
          final Class componentClass = (Class)
            iterator.next();
          
          this.initializeComponent(componentClass, initializing);}
      
      } catch (ClassNotFoundException unlinkable) {
        throw new StartupException(unlinkable);}}}

  /**
   * Initialize {@link Initializer} with the given {@code  component} type
   * @param component     Class of the {@link Initializer}
   *                      to initialize.
   * @param initializing  Set of {@link Initializer} classes that are being
   *                      initialized.
   * @return An instance of {@code component}
   */
public final Object
  initializeComponent(
      final Class component,
      final HashSet initializing) {
    
     final HashMap instances = this.componentInstances;
     final boolean tracing = TraceCompat.isEnabled();
    try {
      if (tracing)
        Trace.beginSection(component.getSimpleName());
      // Example: A depends on B and B depends on A. A is added to the set, B is added, and B then
      // asks for A, which is still in the set, so this throws. B's catch wraps the exception in
      // StartupException, and A's catch wraps it again.
      if (initializing.contains(component)) {
        throw new IllegalStateException(String.format(
          "Cannot initialize %s. Cycle detected.",
          component.getName()));}
      
      Object result;
      // A cache hit skips both construction and dependency creation.
      if (!instances.containsKey(component)) {
        initializing.add(component);
        
        try {
          final Constructor initializerConstructor =
            component.getDeclaredConstructor(new Class[]{});
          final Initializer initializer =
            (Initializer)
              initializerConstructor
                .newInstance();
          
          final List dependencies =
            initializer.dependencies();
          if (!dependencies.isEmpty()) {
            for (Iterator
                 iterator =
                  dependencies.iterator();
                 iterator.hasNext();) {
              final Class dependency =
                (Class) iterator.next();
              if (!instances.containsKey(dependency)) {
                this.initializeComponent(dependency, initializing);}}}
          
          // Runs only after every dependency is in componentInstances, so create can rely on them
          // existing.
          result = initializer.create(this.appContext);
          initializing.remove(component);
          instances.put(component, result);
        
        } catch (Throwable initializationFailure) {
          // Any failure, including a reflection error, a ClassCastException or a nested cycle,
          // surfaces as StartupException.
          throw new StartupException(initializationFailure);}}
      
      else {
        result = instances.get(component);}
      
      return result;}
    finally {
      Trace.endSection();}}

public AppInitializer (final Context context) {
  super();
  final Context appContext = context.getApplicationContext();
  this.appContext = appContext;
  this.discoveredClasses = new HashSet();
  this.componentInstances = new HashMap();}

  /**
   * Uses double-checked locking. The context is used only by the first call, and later calls
   * return the same instance whatever context they pass.
   */
  public static AppInitializer
    getInstance(Context context) {
  if (instance == null) {
    final Object lock = AppInitializer.lock;
    synchronized (lock) {
      if (instance == null) {
        instance = new AppInitializer(context);}}}
  
  return instance;}}
