package nut.java.portable.lib.common.util.atomic;

import java.util.concurrent.atomic.AtomicInteger;

import nut.java.portable.lib.common.core._ISerializable;
import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.handler._HandlerException;
import nut.java.portable.lib.common.handler._HandlerInteger;
import nut.java.portable.lib.common.lite.lite.exception.NutIllegalArgumentException;
import nut.java.portable.lib.common.lite.lite.function.bi._IIntBinaryOperator;
import nut.java.portable.lib.common.lite.lite.function.core._IIntUnaryOperator;
import nut.java.portable.reflect.common.API;
import nut.java.portable.reflect.common.IncompleteCoverage;

/**
 * <p> This is an {@code atomic} variant of the class
 * {@link Integer} hence it represents an {@code atomic}
 * {@code int} value or an {@code atomic} {@code 32-bit}
 * integer.
 *
 * @see Number
 * @see Integer
 * @see AtomicInteger
 */
@API
public class NutAtomicInteger extends _Object implements _ISerializable {

  /**
   * <p> The member field {@link #limit} represents the
   * limit which the actual property is limited by.
   *
   * @see #NutAtomicInteger(Limit)
   * @see #NutAtomicInteger(int, Limit)
   * @see #NutAtomicInteger(String, Limit)
   */
  private final Limit limit;

  /**
   * <p> This expression type instance contains the internal
   * atomic int value for this instance. This value represents
   * the current value of the current instance using this member
   * field.
   */
  private final AtomicInteger internalAtomicInteger;

  // Number fetch and set

  /**
   * <p> This method simply gets the current value of the
   * current instance of the class {@link NutAtomicInteger}
   * which is represented by the member field {@link #internalAtomicInteger}.
   * The value will be get using the internal {@link AtomicInteger#get()}
   * method on this object.
   *
   * @return The current value of this atomic integer instance.
   *
   * @see AtomicInteger
   * @see AtomicInteger#get()
   */
  public int get() {
    return internalAtomicInteger.get();
  }

  /**
   * <p> This method atomically sets the current atomic value of the
   * current atomic integer field by the value of the {@code value}
   * argument. If the value exceeds the limit, the current value is kept.
   *
   * @param value The new value of this atomic integer instance
   *              field.
   *
   * @return The previous value of this atomic integer instance field.
   *
   * @see #internalAtomicInteger
   * @see #getAndAccumulate(int, _IIntBinaryOperator)
   * @see #accumulator()
   */
  public int getAndSet(final int value) {
    // Returns the previous value. If the limit rejects the argument nothing changes, and the
    // returned value equals the current one.
    return internalAtomicInteger.getAndAccumulate(value, accumulator());
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the integer type and increments its value
   * unless the limit would be exceeded.
   *
   * @return The current value of the current underlying {@link #internalAtomicInteger}.
   *
   * @see #internalAtomicInteger
   * @see AtomicInteger#getAndUpdate(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   * @see #accumulator(int)
   */
  public int getAndIncrement() {
    // At the limit the value stays put and the same value keeps being returned. The result alone
    // does not show whether the increment happened.
    return internalAtomicInteger.getAndUpdate(accumulator(1));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the integer type and decrements its value
   * unless the limit would be exceeded.
   *
   * @return The current value of the current underlying {@link #internalAtomicInteger}.
   *
   * @see #internalAtomicInteger
   * @see AtomicInteger#getAndUpdate(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   * @see #accumulator(int)
   */
  public int getAndDecrement() {
    // Like getAndIncrement, a decrement that would leave the limit is skipped silently.
    return internalAtomicInteger.getAndUpdate(accumulator(-1));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the integer type and adds a given value
   * unless the limit would be exceeded.
   *
   * @param delta The amount to be added to this atomic variant of the integer type.
   *
   * @return The current value of the current underlying {@link #internalAtomicInteger}.
   *
   * @see #internalAtomicInteger
   * @see AtomicInteger#getAndUpdate(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   * @see #accumulator(int)
   */
  public int getAndAdd(final int delta) {
    return internalAtomicInteger.getAndUpdate(accumulator(delta));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the integer type and updates its value
   * using its given {@link _IIntUnaryOperator}, validating the
   * result against the limit.
   *
   * @param operator The new operator for this operation to be executed.
   *
   * @return The current value of the current underlying {@link #internalAtomicInteger}.
   *
   * @see #internalAtomicInteger
   * @see AtomicInteger#getAndUpdate(IntUnaryOperator)
   * @see IntUnaryOperator#applyAsInt(int)
   * @see #accumulator(_IIntUnaryOperator)
   */
  public int getAndUpdate(final _IIntUnaryOperator operator) {
    return internalAtomicInteger.getAndUpdate(accumulator(operator));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the integer type and accumulates the
   * new value of the internal {@link AtomicInteger} using its
   * given {@link _IIntBinaryOperator} with the current value
   * and the given 'value' argument.
   *
   * @param value The new value to be accumulated for testing.
   * @param operator The operator for the accumulation of the value.
   *
   * @return The current value of the current underlying {@link #internalAtomicInteger}.
   *
   * @see #internalAtomicInteger
   * @see AtomicInteger#getAndAccumulate(int, IntBinaryOperator)
   * @see IntBinaryOperator#applyAsInt(int, int)
   * @see #accumulator(_IIntBinaryOperator)
   */
  public int getAndAccumulate(final int value, final _IIntBinaryOperator operator) {
    // The caller's operator is wrapped, so a result outside the limit keeps the old value instead
    // of being stored.
    return internalAtomicInteger.getAndAccumulate(value, accumulator(operator));
  }

  /**
   * <p> This method atomically sets the new value of this
   * atomic variant of the integer type unless it exceeds the limit.
   *
   * @param value The new value to be set for the internal {@link AtomicInteger} of this instance.
   *
   * @return The current value of the current underlying {@link #internalAtomicInteger}.
   *
   * @see #internalAtomicInteger
   * @see AtomicInteger#accumulateAndGet(int, IntBinaryOperator)
   * @see IntBinaryOperator#applyAsInt(int, int)
   * @see #accumulator()
   */
  public int set(final int value) {
    // Returns the value after the call, which is the old value when the limit rejects the
    // argument.
    return internalAtomicInteger.accumulateAndGet(value, accumulator());
  }

  // Constructor section

  /**
   * <p> The parameterless default constructor of
   * this class sets the {@link #internalAtomicInteger}
   * value to {@code 0} by passing {@code 0} to
   * the constructor {@link #NutAtomicInteger(int)}.
   */
  public NutAtomicInteger() {
    this(0);
  }

  /**
   * <p> This constructor of this class sets the {@link #internalAtomicInteger}
   * value to the given 'value' parameter.
   *
   * @param value The value to be set for the internal {@link AtomicInteger} of this atomic integer instance.
   */
  public NutAtomicInteger(final int value) {
    this(value, Limit.UNLIMITED);
  }

  /**
   * <p> This constructor of this class sets the {@link #internalAtomicInteger}
   * value by parsing the given {@code string} parameter 's' into an
   * {@code int}.
   * The value for limiting the accessible value range is set to {@link Limit#UNLIMITED}.
   *
   * @param s The {@code string} value to be parsed for the internal {@link AtomicInteger} of this atomic integer instance.
   *
   * @see Limit#UNLIMITED
   * @see _HandlerInteger#parseInteger(String)
   */
  public NutAtomicInteger(final String s) {
    this(s, Limit.UNLIMITED);
  }

  /**
   * <p> This constructor sets the value limitation for this atomic integer
   * to a given {@link Limit} value.
   *
   * The value for setting the internal {@link AtomicInteger} by this constructor
   * is set to the default value of {@code 0}.
   *
   * @param limit The new limit of this instance and also possible a default limit like the value range.
   *
   * @see #NutAtomicInteger(int, Limit)
   * @see Limit#UNLIMITED
   */
  public NutAtomicInteger(final Limit limit) {
    this(0, limit);
  }

  /**
   * <p> This constructor sets the value limitation for this atomic integer
   * to a given {@link Limit} value.
   *
   * The value for setting the internal {@link AtomicInteger} by this constructor
   * is set to the parsed value by the parameter 's' using the method {@link _HandlerInteger#parseInteger(String)}
   * hence the parameter 's' will be parsed into an {@code int} filling the initial
   * value of the atomic integer instance.
   *
   * @param s The value to be parsed for the internal {@link AtomicInteger} of this instance.
   * @param limit The new limit of this instance and also possible a default limit like the value range.
   *
   * @see _HandlerInteger#parseInteger(String)
   */
  public NutAtomicInteger(final String s, final Limit limit) {
    this(_HandlerInteger.parseInteger(s), limit);
  }

  /**
   * <p> This constructor simply sets the value if the passed 'value' and
   * the limit passed by the 'limit' parameter.
   *
   * @param value The value for the initial integer value to be passed to this atomic integer instance.
   * @param limit The new limit of this instance and also possible a default limit like the value range.
   *
   * @throws nut.java.portable.lib.common.lite.lite.exception.NutIllegalArgumentException When the 'value' parameter does not match the limit specification.
   *
   * @see AtomicInteger#AtomicInteger(int)
   */
  public NutAtomicInteger(final int value, final Limit limit) {
    // Only the constructor throws on an out of limit value. Every later update silently keeps the
    // old value instead.
    if (limit.exceeded(value)) {
      throw _HandlerException.newOptionInstance(NutIllegalArgumentException::new, "limit", value, limit);
    }
    internalAtomicInteger = new AtomicInteger(value);
    // The limit is fixed for the lifetime of the instance and checked by every accumulator.
    this.limit = limit;
  }

  /**
   * <p> This method atomically sets an expected
   * value which has to be the same value as the
   * {@link #internalAtomicInteger} to set the new value
   * and updates the value of {@link #internalAtomicInteger}.
   *
   * The test for the value is made by using the method
   * {@link #getAndUpdate(_IIntUnaryOperator)}.
   *
   * @param expectedValue The expected value of the current status of {@link #internalAtomicInteger}.
   * @param newValue The new value of {@link #internalAtomicInteger}.
   *
   * @return 'true' if the previous value of {@link #internalAtomicInteger} equals {@code expectedValue} and {@code newValue} is within the limit.
   *
   * @see #accumulator(int, int)
   * @see #getAndUpdate(_IIntUnaryOperator)
   */
  public boolean compareAndSet(final int expectedValue, final int newValue) {
    // Both checks are needed. When the limit rejects newValue, the operator leaves the value at
    // expectedValue, so getAndUpdate alone would still report a match. With expected 5 and a
    // rejected new value, the value stays 5 and the result is false.
    return getAndUpdate(accumulator(expectedValue, newValue)) == expectedValue && !limit.exceeded(newValue);
  }

  // Number value retrieval methods

  /**
   * <p> This method represents the {@code int} value of
   * this {@link NutAtomicInteger} instance.
   *
   * @return The {@code int} value kept by {@link #internalAtomicInteger}.
   *
   * @see AtomicInteger#intValue()
   */
  public int intValue() {
    return get();
  }

  /**
   * <p> This method represents the {@code long} value of
   * this {@link NutAtomicInteger} instance.
   *
   * @return The {@code long} value kept by {@link #internalAtomicInteger}.
   *
   * @see AtomicInteger#longValue()
   */
  public long longValue() {
    // Widening to long loses nothing.
    return internalAtomicInteger.longValue();
  }

  /**
   * <p> This method represents the {@code float} value of
   * this {@link NutAtomicInteger} instance.
   *
   * @return The {@code float} value kept by {@link #internalAtomicInteger}.
   *
   * @see AtomicInteger#floatValue()
   */
  public float floatValue() {
    // A float holds 24 mantissa bits, so large values round. 16777217 becomes 16777216.0.
    return internalAtomicInteger.floatValue();
  }

  /**
   * <p> This method represents the {@code double} value of
   * this {@link NutAtomicInteger} instance.
   *
   * @return The {@code double} value kept by {@link #internalAtomicInteger}.
   *
   * @see AtomicInteger#doubleValue()
   */
  public double doubleValue() {
    return internalAtomicInteger.doubleValue();
  }

  // Manipulation methods

  /**
   * <p> This method simply sums up the operand value of this instance
   * with the internal value and returns the new operand value.
   *
   * @param delta The amount to be added to this atomic variant of the integer type.
   *
   * @return The new value of the added expression.
   *
   * @see #updateAndGet(_IIntUnaryOperator)
   * @see #accumulator(int)
   */
  public int addAndGet(final int delta) {
    // Returns the unchanged value when the limit rejects the sum.
    return internalAtomicInteger.updateAndGet(accumulator(delta));
  }

  /**
   * <p> This method simply increments the operand value of this instance
   * with the internal value by {@code 1} and returns the new operand value.
   *
   * @return The new value of the increment expression.
   *
   * @see #updateAndGet(_IIntUnaryOperator)
   * @see #accumulator(int)
   */
  public int incrementAndGet() {
    return internalAtomicInteger.updateAndGet(accumulator(1));
  }

  /**
   * <p> This method simply decrements the operand value of this instance
   * with the internal value by {@code 1} and returns the new operand
   * value.
   *
   * @return The new value of the decrement expression.
   *
   * @see #updateAndGet(_IIntUnaryOperator)
   * @see #accumulator(int)
   */
  public int decrementAndGet() {
    return internalAtomicInteger.updateAndGet(accumulator(-1));
  }

  /**
   * <p> This method updates the actual value to another value using a
   * {@link _IIntUnaryOperator}. The new value of this can be retrieved
   * using the method {@link _IIntUnaryOperator#exec(int)} by passing
   * the {@link #internalAtomicInteger} as the parameter.
   *
   * @param operator The new operator for this operation to be executed.
   *
   * @return The updated value of the private value of {@link #internalAtomicInteger}.
   *
   * @see #accumulator(_IIntUnaryOperator)
   * @see AtomicInteger
   * @see IntUnaryOperator#applyAsInt(int)
   */
  public int updateAndGet(final _IIntUnaryOperator operator) {
    return internalAtomicInteger.updateAndGet(accumulator(operator));
  }

  /**
   * <p> This method accumulates and updates the actual value to
   * another value using a {@link _IIntBinaryOperator}. The new value of
   * this can be retrieved using the method {@link _IIntBinaryOperator#exec(int, int)} by
   * passing the {@link #internalAtomicInteger} and the method parameter
   * 'value' of this method.
   *
   * @param value The new value to be accumulated for testing.
   * @param operator The operator for the accumulation of the value.
   *
   * @return The current value of the private value of {@link #internalAtomicInteger} being accumulated.
   *
   * @see #addAndGet(int)
   * @see #accumulator(_IIntBinaryOperator)
   * @see AtomicInteger
   * @see IntBinaryOperator#applyAsInt(int, int)
   */
  public int accumulateAndGet(final int value, final _IIntBinaryOperator operator) {
    return internalAtomicInteger.accumulateAndGet(value, accumulator(operator));
  }

  // Property value accessor methods

  /**
   * <p> This method returns an operator which takes the new value
   * unless it exceeds the limit, in which case the old value is kept.
   *
   * @return The limit checking binary operator.
   *
   * @see #set(int)
   * @see _IIntBinaryOperator
   * @see _IIntBinaryOperator#exec(int, int)
   */
  public _IIntBinaryOperator accumulator() {
    // The old value serves only as a fallback. A rejected new value is dropped without any signal.
    return (oldValue, newValue) -> {
      if (limit.exceeded(newValue)) {
        return oldValue;
      } else {
        return newValue;
      }
    };
  }

  /**
   * <p> This method returns an operator which adds the {@code delta}
   * argument to the operand unless the sum exceeds the limit.
   *
   * @param delta The amount to be added to this atomic variant of the integer type.
   *
   * @return The limit checking operator adding {@code delta}.
   *
   * @see #updateAndGet(_IIntUnaryOperator)
   * @see _IIntUnaryOperator#exec(int)
   */
  public _IIntUnaryOperator accumulator(final int delta) {
    return value -> {
      // The sum is formed in int arithmetic, so it wraps before the limit test. Integer.MAX_VALUE
      // + 1 is tested as Integer.MIN_VALUE.
      if (limit.exceeded(value + delta)) {
        return value;
      } else {
        return value + delta;
      }
    };
  }

  /**
   * <p> This method wraps the unary operator which processes the actual value of this instance
   * so that results exceeding the limit keep the old value.
   *
   * @param operator The new operator for this operation to be executed.
   *
   * @return The limit checking unary operator.
   *
   * @see #updateAndGet(_IIntUnaryOperator)
   * @see _IIntUnaryOperator#exec(int)
   */
  public _IIntUnaryOperator accumulator(final _IIntUnaryOperator operator) {
    return value -> {
      // AtomicInteger may apply the function again when another thread changes the value
      // concurrently, so the wrapped operator should have no side effects.
      final int newValue = operator.exec(value);
      if (limit.exceeded(newValue)) {
        return value;
      } else {
        return newValue;
      }
    };
  }

  /**
   * <p> This method wraps the binary operator which processes the actual value of this instance
   * so that results exceeding the limit keep the old value.
   *
   * @param operator The operator for the accumulation of the value.
   *
   * @return The limit checking binary operator.
   *
   * @see #accumulateAndGet(int, _IIntBinaryOperator)
   * @see _IIntBinaryOperator#exec(int, int)
   */
  public _IIntBinaryOperator accumulator(final _IIntBinaryOperator operator) {
    return (oldValue, newValue) -> {
      // The parameter is reused for the combined result. The limit is tested on that result, not
      // on the raw argument.
      newValue = operator.exec(oldValue, newValue);
      if (limit.exceeded(newValue)) {
        return oldValue;
      } else {
        return newValue;
      }
    };
  }

  /**
   * <p> This method returns the operator used to compare an
   * expected value with the current value. If they are equal
   * and the new value is within the limit, the new value is taken.
   *
   * @param expectedValue The initial value the functional does expect.
   * @param newValue The value to be set when the expected value matches.
   *
   * @return The compare and set operator.
   *
   * @see #compareAndSet(int, int)
   * @see _IIntUnaryOperator#exec(int)
   */
  public _IIntUnaryOperator accumulator(final int expectedValue, final int newValue) {
    return value -> {
      // Leaves the value unchanged on a mismatch or a rejected new value. The atomic update
      // therefore always completes, and success is read from the returned old value.
      if (expectedValue != value || limit.exceeded(newValue)) {
        return value;
      }
      return newValue;
    };
  }

  // toString methods

  /**
   * <p> This method returns a {@link String} representation of this
   * current integer type.
   *
   * @return The {@link String} representation of this atomic integer instance.
   *
   * @see AtomicInteger#toString()
   */
  @IncompleteCoverage
  @Override
  public String toString() {
    return internalAtomicInteger.toString();
  }
}
