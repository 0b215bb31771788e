package nut.java.portable.lib.common.lite.lite.function.core;

import java.util.function.LongUnaryOperator;

/**
 * <p> This interface represents an operation on one {@code long} operand.
 */
@FunctionalInterface
public interface _ILongUnaryOperator extends LongUnaryOperator {

  /**
   * <p> This method applies the operation.
   *
   * @param operand The operand.
   *
   * @return The result of the operation.
   */
  long exec(long operand);

  /**
   * <p>{@inheritDoc}
   */
  @Override
  default long applyAsLong(final long operand) {
    // Routes the standard method to exec, so this can be passed wherever a LongUnaryOperator is
    // expected.
    return exec(operand);
  }
}
