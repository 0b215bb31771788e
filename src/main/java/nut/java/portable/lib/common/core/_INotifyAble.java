package nut.java.portable.lib.common.core;

/**
 * <p> This interface lets threads wait on the monitor
 * of the implementing object and wakes them.
 */
public interface _INotifyAble {

  /**
   * <p> This method wakes all threads waiting on the monitor of this object.
   */
  default void notifyNut() {
    // notifyAll must be called while holding the monitor, otherwise it throws
    // IllegalMonitorStateException.
    synchronized (this) {
      notifyAll();
    }
  }

  /**
   * <p> This method waits on the monitor of this object for at most {@code millis}.
   * An interrupt ends the wait and leaves the interrupt flag of the thread set.
   *
   * @param millis The maximal time to wait in milliseconds, {@code 0} waits until woken.
   */
  default void waitNut(final long millis) {
    synchronized (this) {
      try {
        wait(millis);
      } catch (final InterruptedException e) {
        // Catching the exception clears the flag, so it is set again for the caller to see.
        Thread.currentThread().interrupt();
      }
    }
  }
}
