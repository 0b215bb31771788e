package nut.java.portable.lib.common.handler;

/**
 * <p> This class handles {@code String} values.
 */
public final class _HandlerString {

  private _HandlerString() {
  }

  /**
   * <p> This method returns the {@code String} of a {@code boolean}.
   *
   * @param value The value.
   *
   * @return "true" or "false".
   */
  public static String valueOf(final boolean value) {
    // Gives lowercase text, which parseBoolean reads back.
    return String.valueOf(value);
  }
}
