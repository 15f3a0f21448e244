package errors;

/** A startup component could not be created. */
public final class InitializationException extends RuntimeException {
  public InitializationException(Throwable cause) {
    super(cause);}}
