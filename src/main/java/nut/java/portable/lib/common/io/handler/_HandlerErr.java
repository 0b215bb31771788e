package nut.java.portable.lib.common.io.handler;

/**
 * <p> This class writes to the standard error.
 */
public final class _HandlerErr {

  private _HandlerErr() {
  }

  /**
   * <p> This method writes a line to the standard error.
   *
   * @param line The line to be written.
   */
  public static void writeln(final String line) {
    // Writes to standard error, so the line stays apart from standard output.
    System.err.println(line);
  }
}
