/*
 * Holds one static string constant so that every caller uses the same spelling.
 */
package config;

public final class ConfigConstants {
  /** The name under which Thread holds the uncaught-exception pre-handler. */
  public static final String KEY = "getUncaughtExceptionPreHandler";}
