package nut.java.portable.lib.common.lite.lite.lock;

import java.util.concurrent.locks.ReentrantLock;

import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.lite.lite.function.core._IAutoCloseable;
import nut.java.portable.lib.common.lite.lite.function.core._ISupplier;

/**
 * <p> This class represents a reentrant lock by incorporating
 * a {@link ReentrantLock}. It is taken with {@link #lock(_IInstruction...)}
 * and released with {@link #close()}, so a try-with-resources holds it.
 */
public class NutLock extends _Object implements _IAutoCloseable {

  /**
   * <p> This member is the lock.
   */
  private final ReentrantLock lock = new ReentrantLock();

  /**
   * <p> This method applies the {@code instructions} in order until one
   * of them stops, and waits until the lock is held when none does.
   *
   * @param instructions The ways to take the lock.
   *
   * @return This lock when it is held, or {@code null} when an instruction stopped without it.
   */
  public NutLock lock(final _IInstruction... instructions) {
    // The hold count is recorded first, because a thread that already holds this reentrant lock
    // must not count as having taken it again.
    final int holds = lock.getHoldCount();
    for (final _IInstruction instruction : instructions) {
      // true stops the search; false moves on to the next instruction.
      if (instruction.apply(lock)) {
        // Example: with the lock held twice, holds is 2. A successful tryLock makes it 3 and this
        // lock is returned, while a bypassing instruction leaves 2 and null is returned.
        return lock.getHoldCount() > holds ? this : null;
      }
    }
    // With no instructions, or when all of them return false, this blocks until the lock is held.
    lock.lock();
    return this;
  }

  /**
   * <p> This method releases one hold of the lock.
   */
  @Override
  public void close() {
    // Releases one hold only. A caller that got null holds nothing new, and unlocking a lock it
    // does not hold throws IllegalMonitorStateException.
    lock.unlock();
  }

  /**
   * <p> This interface represents one way to take the lock.
   */
  @FunctionalInterface
  public interface _IInstruction {

    /**
     * <p> This method tries to take the {@code lock}.
     *
     * @param lock The lock to be taken.
     *
     * @return Whether no further instruction is to be applied.
     */
    boolean apply(ReentrantLock lock);

    /**
     * <p> This method wraps this instruction to take values while the lock is not free.
     *
     * @param <T> The type of the values taken.
     *
     * @return The wrapping instruction.
     */
    default <T> EventInstruction<T> withEvents() {
      // Each call creates a new wrapper with no supplier set.
      return new EventInstruction<>(this);
    }

    /**
     * <p> This class wraps an instruction and takes a value
     * each time the lock is not free at once.
     *
     * @param <T> The type of the values taken.
     */
    class EventInstruction<T> extends _Object implements _IInstruction {

      /**
       * <p> This member is the wrapped instruction.
       */
      private final _IInstruction instruction;

      /**
       * <p> This member supplies the values taken while waiting.
       */
      private _ISupplier<T> onWaiting;

      /**
       * <p> This member holds the last value taken.
       */
      private T waitingValue;

      /**
       * <p> This constructor wraps the {@code instruction}.
       *
       * @param instruction The wrapped instruction.
       */
      public EventInstruction(final _IInstruction instruction) {
        this.instruction = instruction;
      }

      /**
       * <p> This method sets the supplier of the values taken while the lock is not free.
       *
       * @param onWaiting The supplier.
       * @param initially Whether a value is also taken right away.
       *
       * @return This instruction.
       */
      public EventInstruction<T> setOnWaiting(final _ISupplier<T> onWaiting, final boolean initially) {
        this.onWaiting = onWaiting;
        if (initially) {
          // With initially set, a value is taken before any attempt to lock.
          waitingValue = onWaiting.exec();
        }
        return this;
      }

      /**
       * <p> This method returns the last value taken.
       *
       * @return The value, {@code null} when none was taken.
       */
      public T getWaitingValue() {
        return waitingValue;
      }

      /**
       * <p>{@inheritDoc}
       */
      @Override
      public boolean apply(final ReentrantLock lock) {
        // A free lock is taken at once, and then no value is taken.
        if (lock.tryLock()) {
          return true;
        }
        if (onWaiting != null) {
          // A value is taken only when the lock was busy and a supplier has been set.
          waitingValue = onWaiting.exec();
        }
        // The wrapped instruction decides whether lock() stops.
        return instruction.apply(lock);
      }
    }
  }
}
