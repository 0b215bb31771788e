package nut.java.portable.lib.common.lite.lite.exception;

/**
 * <p> This exception stands for {@link IllegalArgumentException}.
 */
public class NutIllegalArgumentException extends IllegalArgumentException {

  /**
   * <p> This constructor passes the {@code message} to {@link IllegalArgumentException}.
   *
   * @param message The message of the exception.
   */
  public NutIllegalArgumentException(final String message) {
    // It is still an IllegalArgumentException, so handlers catching that type also catch this one.
    super(message);
  }
}
