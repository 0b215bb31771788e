package nut.java.portable.lib.common.lite.lite.function.core;

import java.util.function.IntUnaryOperator;

/**
 * <p> This interface represents an operation on one {@code int} operand.
 */
@FunctionalInterface
public interface _IIntUnaryOperator extends IntUnaryOperator {

  /**
   * <p> This method applies the operation.
   *
   * @param operand The operand.
   *
   * @return The result of the operation.
   */
  int exec(int operand);

  /**
   * <p>{@inheritDoc}
   */
  @Override
  default int applyAsInt(final int operand) {
    // Routes the standard method to exec, so this can be passed wherever an IntUnaryOperator is
    // expected.
    return exec(operand);
  }
}
