package nut.java.portable.lib.common.thread.core;

import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;
import nut.java.portable.lib.common.util.collection.core._IDequeue;

/**
 * <p> This class stands for a {@link Thread} running an {@link _IRunnable}.
 */
public class NutThread extends _Object {

  /**
   * <p> This constant holds the {@link NutThread} of each running thread.
   */
  private static final ThreadLocal<NutThread> CURRENT = new ThreadLocal<>();

  /**
   * <p> This member is the thread.
   */
  private final Thread thread;

  /**
   * <p> This constructor creates the thread running the {@code target}.
   *
   * @param target The executable.
   */
  public NutThread(final _IRunnable target) {
    // The thread is only created here; start() runs it.
    this.thread = new Thread(() -> {
      // Registered inside the new thread, so current() returns this only on that thread.
      CURRENT.set(this);
      // Runs after registration, so the target can already call current().
      target.run();
    });
  }

  /**
   * <p> This method returns the {@link NutThread} running the calling code.
   *
   * @return The current {@link NutThread}, {@code null} on a thread that none started.
   */
  public static NutThread current() {
    // Returns null on threads not started through NutThread, such as the main thread.
    return CURRENT.get();
  }

  /**
   * <p> This method marks the thread as daemon or user thread.
   *
   * @param on Whether the thread is a daemon thread.
   *
   * @return This thread.
   */
  public NutThread setDaemon(final boolean on) {
    // Must be called before start(). Thread.setDaemon throws IllegalThreadStateException on a
    // started thread.
    thread.setDaemon(on);
    return this;
  }

  /**
   * <p> This method starts the thread.
   */
  public void start() {
    // A second call throws IllegalThreadStateException.
    thread.start();
  }

  /**
   * <p> This class represents the thread of a fork/join worker,
   * which holds the dequeue that {@link _IForkJoinTask#fork()} fills.
   */
  public static class ForkJoin extends NutThread {

    /**
     * <p> This member is the dequeue of the worker.
     */
    private final _IDequeue<_IRunnable> dequeue;

    /**
     * <p> This constructor creates the thread of a worker and names it with the pool index.
     *
     * @param target The worker.
     * @param pool The pool of the worker.
     * @param dequeue The dequeue of the worker.
     * @param common Whether the pool is the common pool.
     */
    public ForkJoin(final _IRunnable target, final _IForkJoinPool pool, final _IDequeue<_IRunnable> dequeue, final boolean common) {
      super(target);
      this.dequeue = dequeue;
      // Pool index 3 gives "ForkJoinPool-3", or "CommonForkJoinPool-3" for the common pool. The
      // index is read once, here.
      super.thread.setName((common ? "CommonForkJoinPool-" : "ForkJoinPool-") + pool.poolIndex());
    }

    /**
     * <p> This method returns the dequeue of the worker.
     *
     * @return The dequeue.
     */
    public _IDequeue<_IRunnable> dequeue() {
      // This is the dequeue that fork() adds to on this thread.
      return dequeue;
    }
  }
}
