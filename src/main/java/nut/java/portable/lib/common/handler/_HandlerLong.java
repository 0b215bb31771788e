package nut.java.portable.lib.common.handler;

/**
 * <p> This class handles {@code long} values.
 */
public final class _HandlerLong {

  private _HandlerLong() {
  }

  /**
   * <p> This method parses a decimal {@code long}.
   *
   * @param s The {@code String} to be parsed.
   *
   * @return The parsed value.
   */
  public static long parseLong(final String s) {
    // Throws NumberFormatException for null, empty or out-of-range input.
    return Long.parseLong(s);
  }
}
