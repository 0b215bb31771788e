package nut.java.portable.lib.common.function;

import java.util.concurrent.TimeUnit;

import nut.java.portable.lib.common.lite.lite.lock.NutLock;

/**
 * <p> This class returns the instructions of {@link NutLock#lock(NutLock._IInstruction...)}.
 */
public final class NutLockInstructions {

  /**
   * No instances; only the static factories are used.
   */
  private NutLockInstructions() {
  }

  /**
   * <p> This method returns an instruction that tries the lock for at most {@code nanos}.
   *
   * @param nanos The maximal time to wait for the lock.
   *
   * @return The instruction.
   */
  public static NutLock._IInstruction nonBlocking(final long nanos) {
    return lock -> {
      try {
        // A timeout or an interrupt yields false, so lock() moves on to the next instruction or
        // blocks.
        return lock.tryLock(nanos, TimeUnit.NANOSECONDS);
      } catch (final InterruptedException e) {
        // Catching the exception clears the flag, so it is set again.
        Thread.currentThread().interrupt();
        return false;
      }
    };
  }

  /**
   * <p> This method returns an instruction that gives up the lock,
   * so {@link NutLock#lock(NutLock._IInstruction...)} returns {@code null}
   * when no earlier instruction took it.
   *
   * @return The instruction.
   */
  public static NutLock._IInstruction bypassing() {
    // Returning true stops lock() with the hold count unchanged, so it returns null.
    return lock -> true;
  }
}
