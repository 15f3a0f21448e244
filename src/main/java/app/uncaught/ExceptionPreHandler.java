/*
 * Looks up Thread.getUncaughtExceptionPreHandler by reflection once and passes an exception to the
 * handler it returns. The _preHandler field caches the lookup, using this as the not-yet-looked-up
 * marker so that a null result is cached too.
 */
package app.uncaught;

import config.ConfigConstants;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import context.BaseDelegate;
import context.ExceptionHandlerContract;

/** Forwards exceptions to the platform's uncaught-exception pre-handler on API 26 and 27. */
public final class ExceptionPreHandler extends BaseDelegate
  implements ExceptionHandlerContract {
  
  public ExceptionPreHandler() {
    super(ConfigConstants.KEY);}
  
  /** Holds {@code this} until the lookup ran, then the found method or null. */
  private volatile Object _preHandler = this;

  public final void notifyPreHandler(Throwable exception)
      throws IllegalAccessException, InvocationTargetException {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    ) return;
    Thread.UncaughtExceptionHandler handler = null;
      final Object cached = this._preHandler;
      Method uncaughtExceptionPreHandler;
      // Any value other than this means the lookup has finished, even when its result is null.
      if (cached != this) {
        uncaughtExceptionPreHandler = (Method) cached;
      } else {try {
        uncaughtExceptionPreHandler =
          Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
        final int modifiers = uncaughtExceptionPreHandler.getModifiers();
        // Only a public static method is kept, because it is invoked below with a null receiver.
        if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers))
          uncaughtExceptionPreHandler = null;
      } catch (Throwable lookupFailure) {
        // A lookup failure is cached as null, so the reflection is never retried.
        uncaughtExceptionPreHandler = null;}
        // Threads racing here each compute the same outcome, so the unlocked volatile write is
        // harmless.
        this._preHandler = uncaughtExceptionPreHandler;}
      
        final Object preHandler = uncaughtExceptionPreHandler != null
          ? uncaughtExceptionPreHandler.invoke(null)
          : null;
        // instanceof also rejects null, so an absent pre-handler means no call is made.
        if (preHandler instanceof Thread.UncaughtExceptionHandler)
          handler = (Thread.UncaughtExceptionHandler) preHandler;
        
        if (handler != null)
          handler.uncaughtException(Thread.currentThread(), exception);}}
