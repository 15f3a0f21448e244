/*
 * Declares one call that passes a throwable on, and whose reflective access and invocation
 * failures surface as checked exceptions.
 */
package context;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandlerContract {
  void notifyPreHandler(Throwable exception)
      throws IllegalAccessException, InvocationTargetException;}
