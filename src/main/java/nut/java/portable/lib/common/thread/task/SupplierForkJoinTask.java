package nut.java.portable.lib.common.thread.task;

import nut.java.portable.lib.common.core._INotifyAble;
import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.lite.lite.function.core._ISupplier;
import nut.java.portable.lib.common.thread.core.NutThread;
import nut.java.portable.lib.common.thread.core._IForkJoinTask;
import nut.java.portable.lib.common.thread.handler._HandlerNutThread;
import nut.java.portable.lib.common.util.atomic.NutAtomicBoolean;

/**
 * <p> This class implements _IForkJoinTask by running an {@link _ISupplier} once.
 *
 * @param <T> The type of the result.
 */
public class SupplierForkJoinTask<T> extends _Object implements _IForkJoinTask<T>, _INotifyAble {

  /**
   * <p> This member supplies the result.
   */
  private final _ISupplier<T> supplier;

  /**
   * <p> This member registers whether a thread has started the task.
   */
  private final NutAtomicBoolean started = new NutAtomicBoolean();

  /**
   * <p> This member registers whether the task has run.
   */
  private final NutAtomicBoolean done = new NutAtomicBoolean();

  /**
   * <p> This member holds the result of the supplier.
   */
  private T value;

  /**
   * <p> This member holds the exception the supplier threw.
   */
  private RuntimeException exception;

  /**
   * <p> This constructor sets the supplier of the result.
   *
   * @param supplier The supplier.
   */
  public SupplierForkJoinTask(final _ISupplier<T> supplier) {
    this.supplier = supplier;
  }

  /**
   * <p> This method runs the supplier unless a thread has started it,
   * keeps its result or exception and wakes the joining threads.
   */
  @Override
  public void run() {
    // getAndSet lets exactly one caller run the supplier, whether a worker or an inline join.
    if (started.getAndSet(true)) {
      return;
    }
    try {
      // Only RuntimeException is kept. An Error propagates, but the finally block still marks the
      // task done.
      value = supplier.exec();
    } catch (final RuntimeException e) {
      exception = e;
    } finally {
      // Set in finally so joiners wake even when the supplier throws.
      done.set(true);
      notifyNut();
    }
  }

  /**
   * <p>{@inheritDoc}
   * On a {@link NutThread.ForkJoin} it first runs the task itself when no thread has started it.
   *
   * @throws RuntimeException The exception the supplier threw.
   */
  @Override
  public T join() {
    // A worker runs the task itself, so it does not wait on a task that may still sit in its own
    // dequeue.
    if (NutThread.current() instanceof NutThread.ForkJoin) {
      run();
    }
    // done is checked while holding the monitor that run notifies under, so a wakeup between the
    // check and the wait is not lost.
    synchronized (this) {
      // The loop covers spurious wakeups and waits that end early.
      while (!done.get()) {
        waitNut(0L);
      }
    }
    if (exception != null) {
      // Every join rethrows the same exception instance.
      throw exception;
    }
    return value;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public _IForkJoinTask<T> fork() {
    final NutThread thread = NutThread.current();
    if (thread instanceof NutThread.ForkJoin) {
      ((NutThread.ForkJoin) thread).dequeue().add(this);
    } else {
      // Off a worker thread the task goes to the common pool, not to the pool the caller uses.
      _HandlerNutThread.commonForkJoinPool().execute(this);
    }
    return this;
  }
}
