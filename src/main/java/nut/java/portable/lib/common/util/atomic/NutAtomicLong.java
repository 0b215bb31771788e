package nut.java.portable.lib.common.util.atomic;

import java.util.concurrent.atomic.AtomicLong;

import nut.java.portable.lib.common.core._ISerializable;
import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.handler._HandlerException;
import nut.java.portable.lib.common.handler._HandlerLong;
import nut.java.portable.lib.common.lite.lite.exception.NutIllegalArgumentException;
import nut.java.portable.lib.common.lite.lite.function.bi._ILongBinaryOperator;
import nut.java.portable.lib.common.lite.lite.function.core._ILongUnaryOperator;

/**
 * <p> This is an {@code atomic} variant of the class
 * {@link Long} hence it represents an {@code atomic}
 * {@code long} value or an {@code atomic} {@code 64-bit}
 * integer.
 *
 * @see Number
 * @see Long
 * @see AtomicLong
 */
public class NutAtomicLong extends _Object implements _ISerializable {

  /**
   * <p> The member field {@link #limit} represents the
   * limit which the actual property is limited by.
   *
   * @see #NutAtomicLong(Limit)
   * @see #NutAtomicLong(long, Limit)
   * @see #NutAtomicLong(String, Limit)
   */
  private final Limit limit;

  /**
   * <p> This expression type instance contains the internal
   * atomic long value for this instance. This value represents
   * the current value of the current instance using this member
   * field.
   */
  private final AtomicLong internalAtomicLong;

  // Number fetch and set

  /**
   * <p> This method simply gets the current value of the
   * current instance of the class {@link NutAtomicLong}
   * which is represented by the member field {@link #internalAtomicLong}.
   * The value will be get using the internal {@link AtomicLong#get()}
   * method on this object.
   *
   * @return The current value of this atomic long instance.
   *
   * @see AtomicLong
   * @see AtomicLong#get()
   */
  public long get() {
    return internalAtomicLong.get();
  }

  /**
   * <p> This method atomically sets the current atomic value of the
   * current atomic long field by the value of the {@code value}
   * argument. If the value exceeds the limit, the current value is kept.
   *
   * @param value The new value of this atomic long instance
   *              field.
   *
   * @return The previous value of this atomic long instance field.
   *
   * @see #internalAtomicLong
   * @see #getAndAccumulate(long, _ILongBinaryOperator)
   * @see #accumulator()
   */
  public long getAndSet(final long value) {
    // Returns the previous value. If the limit rejects the argument nothing changes, and the
    // returned value equals the current one.
    return internalAtomicLong.getAndAccumulate(value, accumulator());
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the long type and increments its value
   * unless the limit would be exceeded.
   *
   * @return The current value of the current underlying {@link #internalAtomicLong}.
   *
   * @see #internalAtomicLong
   * @see AtomicLong#getAndUpdate(LongUnaryOperator)
   * @see LongUnaryOperator#applyAsLong(long)
   * @see #accumulator(long)
   */
  public long getAndIncrement() {
    // At the limit the value stays put and the same value keeps being returned. The result alone
    // does not show whether the increment happened.
    return internalAtomicLong.getAndUpdate(accumulator(1L));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the long type and decrements its value
   * unless the limit would be exceeded.
   *
   * @return The current value of the current underlying {@link #internalAtomicLong}.
   *
   * @see #internalAtomicLong
   * @see AtomicLong#getAndUpdate(LongUnaryOperator)
   * @see LongUnaryOperator#applyAsLong(long)
   * @see #accumulator(long)
   */
  public long getAndDecrement() {
    // Like getAndIncrement, a decrement that would leave the limit is skipped silently.
    return internalAtomicLong.getAndUpdate(accumulator(-1L));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the long type and adds a given value
   * unless the limit would be exceeded.
   *
   * @param delta The amount to be added to this atomic variant of the long type.
   *
   * @return The current value of the current underlying {@link #internalAtomicLong}.
   *
   * @see #internalAtomicLong
   * @see AtomicLong#getAndUpdate(LongUnaryOperator)
   * @see LongUnaryOperator#applyAsLong(long)
   * @see #accumulator(long)
   */
  public long getAndAdd(final long delta) {
    return internalAtomicLong.getAndUpdate(accumulator(delta));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the long type and updates its value
   * using its given {@link _ILongUnaryOperator}, validating the
   * result against the limit.
   *
   * @param operator The new operator for this operation to be executed.
   *
   * @return The current value of the current underlying {@link #internalAtomicLong}.
   *
   * @see #internalAtomicLong
   * @see AtomicLong#getAndUpdate(LongUnaryOperator)
   * @see LongUnaryOperator#applyAsLong(long)
   * @see #accumulator(_ILongUnaryOperator)
   */
  public long getAndUpdate(final _ILongUnaryOperator operator) {
    return internalAtomicLong.getAndUpdate(accumulator(operator));
  }

  /**
   * <p> This method atomically gets the current value of this
   * atomic variant of the long type and accumulates the
   * new value of the internal {@link AtomicLong} using its
   * given {@link _ILongBinaryOperator} with the current value
   * and the given 'value' argument.
   *
   * @param value The new value to be accumulated for testing.
   * @param operator The operator for the accumulation of the value.
   *
   * @return The current value of the current underlying {@link #internalAtomicLong}.
   *
   * @see #internalAtomicLong
   * @see AtomicLong#getAndAccumulate(long, LongBinaryOperator)
   * @see LongBinaryOperator#applyAsLong(long, long)
   * @see #accumulator(_ILongBinaryOperator)
   */
  public long getAndAccumulate(final long value, final _ILongBinaryOperator operator) {
    // The caller's operator is wrapped, so a result outside the limit keeps the old value instead
    // of being stored.
    return internalAtomicLong.getAndAccumulate(value, accumulator(operator));
  }

  /**
   * <p> This method atomically sets the new value of this
   * atomic variant of the long type unless it exceeds the limit.
   *
   * @param value The new value to be set for the internal {@link AtomicLong} of this instance.
   *
   * @return The current value of the current underlying {@link #internalAtomicLong}.
   *
   * @see #internalAtomicLong
   * @see AtomicLong#accumulateAndGet(long, LongBinaryOperator)
   * @see LongBinaryOperator#applyAsLong(long, long)
   * @see #accumulator()
   */
  public long set(final long value) {
    // Returns the value after the call, which is the old value when the limit rejects the
    // argument.
    return internalAtomicLong.accumulateAndGet(value, accumulator());
  }

  // Constructor section

  /**
   * <p> The parameterless default constructor of
   * this class sets the {@link #internalAtomicLong}
   * value to {@code 0} by passing {@code 0} to
   * the constructor {@link #NutAtomicLong(long)}.
   */
  public NutAtomicLong() {
    this(0L);
  }

  /**
   * <p> This constructor of this class sets the {@link #internalAtomicLong}
   * value to the given 'value' parameter.
   *
   * @param value The value to be set for the internal {@link AtomicLong} of this atomic long instance.
   */
  public NutAtomicLong(final long value) {
    this(value, Limit.UNLIMITED);
  }

  /**
   * <p> This constructor of this class sets the {@link #internalAtomicLong}
   * value by parsing the given {@code string} parameter 's' into a
   * {@code long}.
   * The value for limiting the accessible value range is set to {@link Limit#UNLIMITED}.
   *
   * @param s The {@code string} value to be parsed for the internal {@link AtomicLong} of this atomic long instance.
   *
   * @see Limit#UNLIMITED
   * @see _HandlerLong#parseLong(String)
   */
  public NutAtomicLong(final String s) {
    this(s, Limit.UNLIMITED);
  }

  /**
   * <p> This constructor sets the value limitation for this atomic long
   * to a given {@link Limit} value.
   *
   * The value for setting the internal {@link AtomicLong} by this constructor
   * is set to the default value of {@code 0}.
   *
   * @param limit The new limit of this instance and also possible a default limit like the value range.
   *
   * @see #NutAtomicLong(long, Limit)
   * @see Limit#UNLIMITED
   */
  public NutAtomicLong(final Limit limit) {
    this(0L, limit);
  }

  /**
   * <p> This constructor sets the value limitation for this atomic long
   * to a given {@link Limit} value.
   *
   * The value for setting the internal {@link AtomicLong} by this constructor
   * is set to the parsed value by the parameter 's' using the method {@link _HandlerLong#parseLong(String)}
   * hence the parameter 's' will be parsed into a {@code long} filling the initial
   * value of the atomic long instance.
   *
   * @param s The value to be parsed for the internal {@link AtomicLong} of this instance.
   * @param limit The new limit of this instance and also possible a default limit like the value range.
   *
   * @see _HandlerLong#parseLong(String)
   */
  public NutAtomicLong(final String s, final Limit limit) {
    this(_HandlerLong.parseLong(s), limit);
  }

  /**
   * <p> This constructor simply sets the value if the passed 'value' and
   * the limit passed by the 'limit' parameter.
   *
   * @param value The value for the initial long value to be passed to this atomic long instance.
   * @param limit The new limit of this instance and also possible a default limit like the value range.
   *
   * @throws nut.java.portable.lib.common.lite.lite.exception.NutIllegalArgumentException When the 'value' parameter does not match the limit specification.
   *
   * @see AtomicLong#AtomicLong(long)
   */
  public NutAtomicLong(final long value, final Limit limit) {
    // Only the constructor throws on an out of limit value. Every later update silently keeps the
    // old value instead.
    if (limit.exceeded(value)) {
      throw _HandlerException.newOptionInstance(NutIllegalArgumentException::new, "limit", value, limit);
    }
    internalAtomicLong = new AtomicLong(value);
    // The limit is fixed for the lifetime of the instance and checked by every accumulator.
    this.limit = limit;
  }

  /**
   * <p> This method atomically sets an expected
   * value which has to be the same value as the
   * {@link #internalAtomicLong} to set the new value
   * and updates the value of {@link #internalAtomicLong}.
   *
   * The test for the value is made by using the method
   * {@link #getAndUpdate(_ILongUnaryOperator)}.
   *
   * @param expectedValue The expected value of the current status of {@link #internalAtomicLong}.
   * @param newValue The new value of {@link #internalAtomicLong}.
   *
   * @return 'true' if the previous value of {@link #internalAtomicLong} equals {@code expectedValue} and {@code newValue} is within the limit.
   *
   * @see #accumulator(long, long)
   * @see #getAndUpdate(_ILongUnaryOperator)
   */
  public boolean compareAndSet(final long expectedValue, final long newValue) {
    // Both checks are needed. When the limit rejects newValue, the operator leaves the value at
    // expectedValue, so getAndUpdate alone would still report a match. With expected 5 and a
    // rejected new value, the value stays 5 and the result is false.
    return getAndUpdate(accumulator(expectedValue, newValue)) == expectedValue && !limit.exceeded(newValue);
  }

  // Manipulation methods

  /**
   * <p> This method simply sums up the operand value of this instance
   * with the internal value and returns the new operand value.
   *
   * @param delta The amount to be added to this atomic variant of the long type.
   *
   * @return The new value of the added expression.
   *
   * @see #updateAndGet(_ILongUnaryOperator)
   * @see #accumulator(long)
   */
  public long addAndGet(final long delta) {
    // Returns the unchanged value when the limit rejects the sum.
    return internalAtomicLong.updateAndGet(accumulator(delta));
  }

  /**
   * <p> This method simply increments the operand value of this instance
   * with the internal value by {@code 1} and returns the new operand value.
   *
   * @return The new value of the increment expression.
   *
   * @see #updateAndGet(_ILongUnaryOperator)
   * @see #accumulator(long)
   */
  public long incrementAndGet() {
    return internalAtomicLong.updateAndGet(accumulator(1L));
  }

  /**
   * <p> This method simply decrements the operand value of this instance
   * with the internal value by {@code 1} and returns the new operand
   * value.
   *
   * @return The new value of the decrement expression.
   *
   * @see #updateAndGet(_ILongUnaryOperator)
   * @see #accumulator(long)
   */
  public long decrementAndGet() {
    return internalAtomicLong.updateAndGet(accumulator(-1L));
  }

  /**
   * <p> This method updates the actual value to another value using a
   * {@link _ILongUnaryOperator}. The new value of this can be retrieved
   * using the method {@link _ILongUnaryOperator#exec(long)} by passing
   * the {@link #internalAtomicLong} as the parameter.
   *
   * @param operator The new operator for this operation to be executed.
   *
   * @return The updated value of the private value of {@link #internalAtomicLong}.
   *
   * @see #accumulator(_ILongUnaryOperator)
   * @see AtomicLong
   * @see LongUnaryOperator#applyAsLong(long)
   */
  public long updateAndGet(final _ILongUnaryOperator operator) {
    return internalAtomicLong.updateAndGet(accumulator(operator));
  }

  /**
   * <p> This method accumulates and updates the actual value to
   * another value using a {@link _ILongBinaryOperator}. The new value of
   * this can be retrieved using the method {@link _ILongBinaryOperator#exec(long, long)} by
   * passing the {@link #internalAtomicLong} and the method parameter
   * 'value' of this method.
   *
   * @param value The new value to be accumulated for testing.
   * @param operator The operator for the accumulation of the value.
   *
   * @return The current value of the private value of {@link #internalAtomicLong} being accumulated.
   *
   * @see #addAndGet(long)
   * @see #accumulator(_ILongBinaryOperator)
   * @see AtomicLong
   * @see LongBinaryOperator#applyAsLong(long, long)
   */
  public long accumulateAndGet(final long value, final _ILongBinaryOperator operator) {
    return internalAtomicLong.accumulateAndGet(value, accumulator(operator));
  }

  // Property value accessor methods

  /**
   * <p> This method returns an operator which takes the new value
   * unless it exceeds the limit, in which case the old value is kept.
   *
   * @return The limit checking binary operator.
   *
   * @see #set(long)
   * @see _ILongBinaryOperator
   * @see _ILongBinaryOperator#exec(long, long)
   */
  public _ILongBinaryOperator accumulator() {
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
   * @param delta The amount to be added to this atomic variant of the long type.
   *
   * @return The limit checking operator adding {@code delta}.
   *
   * @see #updateAndGet(_ILongUnaryOperator)
   * @see _ILongUnaryOperator#exec(long)
   */
  public _ILongUnaryOperator accumulator(final long delta) {
    return value -> {
      // The sum is formed in long arithmetic, so it wraps before the limit test. Long.MAX_VALUE +
      // 1 is tested as Long.MIN_VALUE.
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
   * @see #updateAndGet(_ILongUnaryOperator)
   * @see _ILongUnaryOperator#exec(long)
   */
  public _ILongUnaryOperator accumulator(final _ILongUnaryOperator operator) {
    return value -> {
      // AtomicLong may apply the function again when another thread changes the value
      // concurrently, so the wrapped operator should have no side effects.
      final long newValue = operator.exec(value);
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
   * @see #accumulateAndGet(long, _ILongBinaryOperator)
   * @see _ILongBinaryOperator#exec(long, long)
   */
  public _ILongBinaryOperator accumulator(final _ILongBinaryOperator operator) {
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
   * @see #compareAndSet(long, long)
   * @see _ILongUnaryOperator#exec(long)
   */
  public _ILongUnaryOperator accumulator(final long expectedValue, final long newValue) {
    return value -> {
      // Takes the new value only on a match within the limit. Otherwise the value stays, the
      // atomic update still completes, and success is read from the returned old value.
      if (expectedValue == value && !limit.exceeded(newValue)) {
        return newValue;
      } else {
        return value;
      }
    };
  }

  // Number value retrieval methods

  /**
   * <p> This method represents the {@code int} value of
   * this {@link NutAtomicLong} instance.
   *
   * @return The {@code int} value kept by {@link #internalAtomicLong}.
   *
   * @see AtomicLong#intValue()
   */
  public int intValue() {
    // Narrowing keeps only the low 32 bits. 4294967297 becomes 1, and values above
    // Integer.MAX_VALUE may turn negative.
    return internalAtomicLong.intValue();
  }

  /**
   * <p> This method represents the {@code float} value of
   * this {@link NutAtomicLong} instance.
   *
   * @return The {@code float} value kept by {@link #internalAtomicLong}.
   *
   * @see AtomicLong#floatValue()
   */
  public float floatValue() {
    // A float holds 24 mantissa bits, so large values round. 16777217 becomes 16777216.0.
    return internalAtomicLong.floatValue();
  }

  /**
   * <p> This method represents the {@code double} value of
   * this {@link NutAtomicLong} instance.
   *
   * @return The {@code double} value kept by {@link #internalAtomicLong}.
   *
   * @see AtomicLong#doubleValue()
   */
  public double doubleValue() {
    // A double holds 53 mantissa bits, so values beyond that round. 9007199254740993 becomes
    // 9007199254740992.0.
    return internalAtomicLong.doubleValue();
  }

  // toString methods

  /**
   * <p> This method returns a {@link String} representation of this
   * current long type.
   *
   * @return The {@link String} representation of this atomic long integer instance.
   *
   * @see AtomicLong#toString()
   */
  @Override
  public String toString() {
    return internalAtomicLong.toString();
  }
}
