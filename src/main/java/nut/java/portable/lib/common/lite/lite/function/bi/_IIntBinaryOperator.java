package nut.java.portable.lib.common.lite.lite.function.bi;

import java.util.function.IntBinaryOperator;

/**
 * <p> This interface represents an operation on two {@code int} operands.
 */
@FunctionalInterface
public interface _IIntBinaryOperator extends IntBinaryOperator {

  /**
   * <p> This method applies the operation.
   *
   * @param left The first operand.
   * @param right The second operand.
   *
   * @return The result of the operation.
   */
  int exec(int left, int right);

  /**
   * <p>{@inheritDoc}
   */
  @Override
  default int applyAsInt(final int left, final int right) {
    // Routes the standard method to exec, so implementations write only exec and can still be
    // passed as an IntBinaryOperator.
    return exec(left, right);
  }
}
