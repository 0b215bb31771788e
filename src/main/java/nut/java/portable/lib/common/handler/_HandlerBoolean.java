package nut.java.portable.lib.common.handler;

/**
 * <p> This class handles {@code boolean} values.
 */
public final class _HandlerBoolean {

  private _HandlerBoolean() {
  }

  /**
   * <p> This method parses a {@code boolean}: {@code true} for "true" in any case.
   *
   * @param s The {@code String} to be parsed.
   *
   * @return The parsed value.
   */
  public static boolean parseBoolean(final String s) {
    // Any other string, null included, gives false.
    return Boolean.parseBoolean(s);
  }
}
