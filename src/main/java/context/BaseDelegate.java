/*
 * Base class that stores one immutable key string, set once in the constructor.
 */
package context;

public class BaseDelegate {
  
  /** The key under which the handler is found. */
  public final String key;
  
  public BaseDelegate(String key) {
    super();
    this.key = key;}}
