package nut.java.portable.lib.common.handler;

import java.util.concurrent.TimeUnit;

/**
 * <p> This class handles the time of the system.
 */
public final class _HandlerSystem {

  private _HandlerSystem() {
  }

  /**
   * <p> This method returns the current value of the system's time source in nanoseconds.
   *
   * @return The current nanoseconds.
   */
  public static long nanoTime() {
    // The origin is arbitrary, so only differences between two readings mean anything.
    return System.nanoTime();
  }

  /**
   * <p> This method converts milliseconds into nanoseconds.
   *
   * @param millis The milliseconds.
   *
   * @return The nanoseconds.
   */
  public static long millisToNanos(final long millis) {
    // 1000 ms gives 1_000_000_000 ns. Overflow saturates at Long.MAX_VALUE.
    return TimeUnit.MILLISECONDS.toNanos(millis);
  }

  /**
   * <p> This method converts minutes into nanoseconds.
   *
   * @param minutes The minutes.
   *
   * @return The nanoseconds.
   */
  public static long minutesToNanos(final long minutes) {
    // 1 minute gives 60_000_000_000 ns.
    return TimeUnit.MINUTES.toNanos(minutes);
  }
}
