package nut.java.portable.lib.common.handler;

import java.util.function.Function;

import nut.java.portable.lib.common.lite.lite.function.core._ISupplier;

/**
 * <p> This class creates exceptions.
 */
public final class _HandlerException {

  private _HandlerException() {
  }

  /**
   * <p> This method creates an exception with the given constructor.
   *
   * @param constructor The constructor of the exception.
   * @param <E> The type of the exception.
   *
   * @return The new exception.
   */
  public static <E extends RuntimeException> E newInstance(final _ISupplier<E> constructor) {
    // The exception is returned, not thrown, so the caller writes the throw.
    return constructor.exec();
  }

  /**
   * <p> This method creates an exception whose message names an option,
   * its refused value and the expected one.
   *
   * @param constructor The constructor of the exception taking the message.
   * @param option The name of the option.
   * @param value The refused value.
   * @param expected The expected value or limit.
   * @param <E> The type of the exception.
   *
   * @return The new exception.
   */
  public static <E extends RuntimeException> E newOptionInstance(final Function<String, E> constructor, final String option, final Object value, final Object expected) {
    // For option "size", value -1 and expected ">= 0" the message is "Option 'size' refuses the
    // value -1, expected: >= 0". A null value or expected prints as "null".
    return constructor.apply("Option '" + option + "' refuses the value " + value + ", expected: " + expected);
  }
}
