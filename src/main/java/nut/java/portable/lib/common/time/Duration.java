package nut.java.portable.lib.common.time;

import nut.java.portable.lib.common.core._Object;

/**
 * <p> This class represents an immutable amount of time
 * by incorporating a {@link java.time.Duration}.
 */
public final class Duration extends _Object {

  /**
   * <p> This constant represents no time.
   */
  public static final Duration ZERO = new Duration(java.time.Duration.ZERO);

  /**
   * <p> This member holds the amount of time.
   */
  private final java.time.Duration duration;

  /**
   * Instances come only from ZERO and the factory methods below, so the held duration is never
   * null.
   */
  private Duration(final java.time.Duration duration) {
    this.duration = duration;
  }

  /**
   * <p> This method returns the duration of the given nanoseconds.
   *
   * @param nanos The nanoseconds.
   *
   * @return The duration.
   */
  public static Duration ofNanos(final long nanos) {
    // Values over one second carry into seconds: 1_500_000_000 nanos become PT1.5S.
    return new Duration(java.time.Duration.ofNanos(nanos));
  }

  /**
   * <p> This method returns the sum of this duration and {@code other}.
   *
   * @param other The duration to be added.
   *
   * @return The sum.
   */
  public Duration plus(final Duration other) {
    // Throws ArithmeticException when the sum overflows, and NullPointerException when other is
    // null.
    return new Duration(duration.plus(other.duration));
  }

  /**
   * <p> This method returns this duration divided by {@code divisor}.
   *
   * @param divisor The divisor, not {@code 0}.
   *
   * @return The quotient.
   */
  public Duration dividedBy(final long divisor) {
    // A divisor of 0 throws ArithmeticException; remainders are dropped toward zero, so 7 nanos
    // divided by 2 give 3 nanos.
    return new Duration(duration.dividedBy(divisor));
  }

  /**
   * <p> This method returns this duration in nanoseconds.
   *
   * @return The nanoseconds.
   */
  public long toNanos() {
    // Throws ArithmeticException when the duration exceeds a long of nanoseconds, about 292 years.
    return duration.toNanos();
  }

  /**
   * <p> This method returns the ISO-8601 representation, such as {@code PT0.0012S}.
   *
   * @return The representation of this duration.
   */
  @Override
  public String toString() {
    // ZERO prints PT0S.
    return duration.toString();
  }
}
