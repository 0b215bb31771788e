package nut.java.portable.lib.common.util.atomic;

import nut.java.portable.lib.common.core._ISerializable;
import nut.java.portable.lib.common.core._Object;

/**
 * <p> This class represents the closed range of values an atomic may hold.
 */
public class Limit extends _Object implements _ISerializable {

  /**
   * <p> This constant admits every value.
   */
  public static final Limit UNLIMITED = new Limit(Long.MIN_VALUE, Long.MAX_VALUE);

  /**
   * <p> This member holds the least admitted value.
   */
  private final long min;

  /**
   * <p> This member holds the greatest admitted value.
   */
  private final long max;

  /**
   * <p> This constructor sets the range of admitted values.
   *
   * @param min The least admitted value.
   * @param max The greatest admitted value.
   */
  public Limit(final long min, final long max) {
    // The bounds are not compared, so with min greater than max every value counts as exceeded.
    this.min = min;
    this.max = max;
  }

  /**
   * <p> This method tells whether a value lies outside this limit.
   *
   * @param value The value to be tested.
   *
   * @return {@code true} when the value is under the minimum or over the maximum.
   */
  public boolean exceeded(final long value) {
    // Both bounds are inclusive: with [0, 5], 0 and 5 pass while -1 and 6 are exceeded; UNLIMITED
    // exceeds nothing.
    return value < min || value > max;
  }

  /**
   * <p> This method returns the range, such as {@code [0, 10]}.
   *
   * @return The representation of this limit.
   */
  @Override
  public String toString() {
    // Callers put this text into messages, and the tests look for "[0, 5]" in them.
    return "[" + min + ", " + max + "]";
  }
}
