package nut.java.portable.lib.common.util.atomic;

import java.util.concurrent.atomic.AtomicInteger;

import nut.java.portable.lib.common.core._ISerializable;
import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.handler._HandlerBoolean;
import nut.java.portable.lib.common.handler._HandlerString;

/**
 * <p> This class implements an atomic boolean value by incorporating
 * an {@link java.util.concurrent.atomic.AtomicInteger} hence representing
 * the boolean values as an {@code int}.
 *
 * @see java.util.concurrent.atomic.AtomicInteger
 * @see java.util.concurrent.atomic.AtomicBoolean
 */
public class NutAtomicBoolean extends _Object implements _ISerializable {

  /**
   * <p> This field simulates a boolean value by using
   * an {@link AtomicInteger} which contains {@code 1} for {@code true}
   * or {@code 0} for {@code false}.
   */
  private final AtomicInteger internalAtomicInteger;

  // Object value boolean methods

  /**
   * <p> This method gets the current status
   * of the object instance.
   *
   * @return The current value of the internal {@code atomic} integer.
   *
   * @see AtomicInteger#get()
   * @see #internalAtomicInteger
   */
  public boolean get() {
    // Any non-zero value reads as true, though this class only ever stores 0 or 1.
    return internalAtomicInteger.get() != 0;
  }

  /**
   * <p> This method gets the current value of
   * {@link #internalAtomicInteger} and furthermore uses
   * the given 'value' argument to update the internal
   * {@link #internalAtomicInteger}.
   *
   * @param value The new value of the internal {@link #internalAtomicInteger}.
   *
   * @return The old value of the internal {@link #internalAtomicInteger}.
   *
   * @see AtomicInteger#getAndUpdate(IntUnaryOperator)
   */
  public boolean getAndSet(final boolean value) {
    // The update ignores the old value, so this is an unconditional swap returning the previous
    // flag.
    return internalAtomicInteger.getAndUpdate(oldValue -> value ? 1 : 0) != 0;
  }

  // Object status methods

  /**
   * <p> This method sets {@link #internalAtomicInteger}
   * to the value of {@code 1} and subsequently returns
   * this value.
   *
   * @see #set(boolean)
   */
  public boolean setTrue() {
    // Always returns true, the new value.
    return set(true);
  }

  /**
   * <p> This method sets {@link #internalAtomicInteger}
   * to the value of {@code 0} and subsequently returns
   * this value.
   *
   * @see #set(boolean)
   */
  public boolean setFalse() {
    // Always returns false, the new value.
    return set(false);
  }

  /**
   * <p> Sets the internal {@link #internalAtomicInteger}
   * to the given status given by the {@code value} parameter
   * expressed by this method.
   *
   * @param value A flag indicating the new status of the object.
   *
   * @return The new status of the object.
   *
   * @see AtomicInteger#accumulateAndGet(int, IntBinaryOperator)
   * @see IntBinaryOperator#applyAsInt(int, int)
   */
  public boolean set(final boolean value) {
    // Returns the new value, not the previous one. The accumulator simply takes the argument,
    // which makes this a plain atomic store.
    return internalAtomicInteger.accumulateAndGet(value ? 1 : 0, (oldValue, newValue) -> newValue) != 0;
  }

  // Constructor section

  /**
   * <p> The parameterless constructor of this class
   * sets the initial value of {@link #internalAtomicInteger}
   * to {@code false} by passing the subordinated
   * constructor with the paramater 'value' to {@code false}.
   *
   * @see #NutAtomicBoolean(boolean)
   */
  public NutAtomicBoolean() {
    this(false);
  }

  /**
   * <p> The constructor of this class sets the
   * value of {@link #internalAtomicInteger} to
   * the given parameter in the required form.
   *
   * @param value The current value of the object status.
   *
   * @see AtomicInteger
   * @see AtomicInteger#AtomicInteger(int)
   */
  public NutAtomicBoolean(final boolean value) {
    // The boolean is mapped to exactly 1 or 0 here, so every later int comparison can rely on
    // those two values.
    internalAtomicInteger = new AtomicInteger(value ? 1 : 0);
  }

  /**
   * <p> The constructor of this class sets the
   * value of {@link #internalAtomicInteger} by
   * calling {@link _HandlerBoolean#parseBoolean(String)}.
   *
   * @param s The {@code String} representation of the {@code boolean} value.
   *
   * @see _HandlerBoolean#parseBoolean(String)
   * @see #NutAtomicBoolean(boolean)
   */
  public NutAtomicBoolean(final String s) {
    this(_HandlerBoolean.parseBoolean(s));
  }

  /**
   * <p> This method atomically operates on
   * the {@link #internalAtomicInteger} by
   * comparing a given 'expectedValue' flag
   * with the current internal {@link #internalAtomicInteger}
   * value.
   *
   * If the values are equal, the new 'newValue' flag
   * replaces this {@link #internalAtomicInteger} by function
   * {@link AtomicInteger#compareAndSet(int, int)}.
   *
   * @param expectedValue The expected value of the object status.
   * @param newValue The new value for the object status.
   *
   * @return Whether the compare operation was successful resulting
   * in a successful update of the {@link #internalAtomicInteger}.
   *
   * @see AtomicInteger#compareAndSet(int, int)
   * @see #internalAtomicInteger
   */
  public boolean compareAndSet(final boolean expectedValue, final boolean newValue) {
    // Comparing as int works only because every writer in this class stores exactly 0 or 1.
    return internalAtomicInteger.compareAndSet(
        expectedValue ? 1 : 0,
        newValue ? 1 : 0
    );
  }

  // Boolean compare methods

  /**
   * <p> This method negates the current {@link #internalAtomicInteger}
   * value.
   *
   * @return The negate value of the {@link #internalAtomicInteger} field.
   *
   * @see AtomicInteger#updateAndGet(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   */
  public boolean negate() {
    // Flips atomically and returns the value after the flip. From false it returns true.
    return internalAtomicInteger.updateAndGet(oldValue -> oldValue == 0 ? 1 : 0) != 0;
  }

  /**
   * <p> This method evaluates an {@code and} expression
   * using the current {@link #internalAtomicInteger} value
   * and the parameter {@code value}, and stores the result
   * in {@link #internalAtomicInteger}.
   *
   * @param value The second operand of the {@code and} expression.
   *
   * @return The result of the {@code and} expression.
   * This means the returned value is {@code true} only if this field
   * {@link #internalAtomicInteger} and the argument 'value' field is
   * {@code true}.
   *
   * @see AtomicInteger#updateAndGet(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   */
  public boolean and(final boolean value) {
    // Atomically stores old AND value. Passing false always clears the flag, and passing true
    // leaves it unchanged.
    return internalAtomicInteger.updateAndGet(oldValue -> oldValue != 0 && value ? 1 : 0) != 0;
  }

  /**
   * <p> Using this method the current {@link #internalAtomicInteger}
   * value is combined with the boolean value passed as a parameter by
   * determining an {@code or} expression.
   *
   * @param value The second operand of the {@code or} expression.
   *
   * @return The result of the {@code or} expression which first operand is
   * this member {@link #internalAtomicInteger} and the second operand is the
   * argument 'value'.
   *
   * @see AtomicInteger#updateAndGet(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   */
  public boolean or(final boolean value) {
    // Atomically stores old OR value. The result is false only when both are false, so passing
    // true always sets the flag.
    return internalAtomicInteger.updateAndGet(oldValue -> oldValue == 0 && !value ? 0 : 1) != 0;
  }

  /**
   * <p> This method checks if the current
   * value of {@link #internalAtomicInteger}
   * is {@code true} - which means the value
   * is not {@code 0}.
   *
   * @return {@code true} if the current {@link #internalAtomicInteger} value is {@code true} - {@code false} otherwise.
   *
   * @see AtomicInteger#get()
   * @see #internalAtomicInteger
   */
  public boolean isTrue() {
    return get();
  }

  /**
   * <p> This method checks if the current
   * value of {@link #internalAtomicInteger}
   * is {@code false} hence if is not {@code true}.
   *
   * @return {@code true} if the current {@link #internalAtomicInteger} value is {@code false} - {@code false} otherwise.
   *
   * @see AtomicInteger#get()
   * @see #internalAtomicInteger
   * @see #isTrue()
   */
  public boolean isFalse() {
    return !get();
  }

  /**
   * <p> This method returns a representation of the current object
   * by returning a {@link String} representation of the current object value.
   *
   * @return A {@link String} representation of the object value.
   */
  @Override
  public String toString() {
    return _HandlerString.valueOf(get());
  }
}
