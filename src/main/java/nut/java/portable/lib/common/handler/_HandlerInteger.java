package nut.java.portable.lib.common.handler;

/**
 * <p> This class handles {@code int} values.
 */
public final class _HandlerInteger {

  private _HandlerInteger() {
  }

  /**
   * <p> This method returns the greater of two values.
   *
   * @param a The first value.
   * @param b The second value.
   *
   * @return The greater value.
   */
  public static int max(final int a, final int b) {
    return Math.max(a, b);
  }

  /**
   * <p> This method returns the absolute value.
   *
   * @param value The value.
   *
   * @return The absolute value.
   */
  public static int abs(final int value) {
    // Math.abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE, which is still negative.
    return Math.abs(value);
  }

  /**
   * <p> This method parses a decimal {@code int}.
   *
   * @param s The {@code String} to be parsed.
   *
   * @return The parsed value.
   */
  public static int parseInteger(final String s) {
    // Throws NumberFormatException for null, empty, non-decimal or out-of-range input. A leading
    // sign is accepted.
    return Integer.parseInt(s);
  }
}
