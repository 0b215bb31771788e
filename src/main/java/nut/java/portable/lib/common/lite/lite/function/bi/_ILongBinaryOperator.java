package nut.java.portable.lib.common.lite.lite.function.bi;

import java.util.function.LongBinaryOperator;

/**
 * <p> This interface represents an operation on two {@code long} operands.
 */
@FunctionalInterface
public interface _ILongBinaryOperator extends LongBinaryOperator {

  /**
   * <p> This method applies the operation.
   *
   * @param left The first operand.
   * @param right The second operand.
   *
   * @return The result of the operation.
   */
  long exec(long left, long right);

  /**
   * <p>{@inheritDoc}
   */
  @Override
  default long applyAsLong(final long left, final long right) {
    // Routes the standard method to exec, so implementations write only exec and can still be
    // passed as a LongBinaryOperator.
    return exec(left, right);
  }
}
