package nut.java.portable.lib.common.thread.worker;

import nut.java.portable.lib.common.handler._HandlerSystem;
import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;
import nut.java.portable.lib.common.lite.lite.function.core._ISupplier;
import nut.java.portable.lib.common.util.collection.core._IDequeue;
import nut.java.portable.lib.common.util.collection.handler._HandlerCollection;

/**
 * <p> This class represents a worker of a fork/join pool.
 * It takes work from its target, its own dequeue, the common
 * dequeue of the pool and the dequeues of other workers, in this order.
 */
public class ForkJoinWorker extends Worker {

  /**
   * <p> This member takes a task from the dequeue of another worker.
   */
  private final _ISupplier<_IRunnable> tryRemove;

  /**
   * <p> This member is the common dequeue of the pool.
   */
  private final _IDequeue<_IRunnable> commonDequeue;

  /**
   * <p> This member is the synchronized dequeue of this worker.
   */
  private final _IDequeue<_IRunnable> dequeue;

  /**
   * <p> The constructor of this class sets the sources of work.
   *
   * @param tryRemove Takes a task from the dequeue of another worker.
   * @param commonDequeue The common dequeue of the pool.
   * @param dequeue The dequeue of this worker.
   * @param target The first executable.
   * @param maxIdleNanos The maximal time this worker waits for work.
   */
  protected ForkJoinWorker(final _ISupplier<_IRunnable> tryRemove, final _IDequeue<_IRunnable> commonDequeue, final _IDequeue<_IRunnable> dequeue, final _IRunnable target, final long maxIdleNanos) {
    super(target, maxIdleNanos);
    this.tryRemove = tryRemove;
    this.commonDequeue = commonDequeue;
    // Polls of this worker go through the synchronized wrapper, because the given dequeue may be
    // unsynchronized, like ForkJoinArrayListDequeue.
    this.dequeue = _HandlerCollection.factory().newSynchronizedDequeue(dequeue);
  }

  /**
   * <p> This method creates a worker that does not expire while idle, until it is closed.
   *
   * @param tryRemove Takes a task from the dequeue of another worker.
   * @param commonDequeue The common dequeue of the pool.
   * @param dequeue The dequeue of this worker.
   * @param target The first executable.
   *
   * @return The new worker.
   */
  public static ForkJoinWorker longTerm(final _ISupplier<_IRunnable> tryRemove, final _IDequeue<_IRunnable> commonDequeue, final _IDequeue<_IRunnable> dequeue, final _IRunnable target) {
    // Long.MAX_VALUE nanoseconds is about 292 years, so in practice the worker never expires.
    return new ForkJoinWorker(tryRemove, commonDequeue, dequeue, target, Long.MAX_VALUE);
  }

  /**
   * <p> This method creates a worker that expires after one minute idle.
   *
   * @param tryRemove Takes a task from the dequeue of another worker.
   * @param commonDequeue The common dequeue of the pool.
   * @param dequeue The dequeue of this worker.
   * @param target The first executable.
   *
   * @return The new worker.
   */
  public static ForkJoinWorker midTerm(final _ISupplier<_IRunnable> tryRemove, final _IDequeue<_IRunnable> commonDequeue, final _IDequeue<_IRunnable> dequeue, final _IRunnable target) {
    // 1 minute is 60_000_000_000 ns.
    return new ForkJoinWorker(tryRemove, commonDequeue, dequeue, target, _HandlerSystem.minutesToNanos(1L));
  }

  /**
   * <p> This method creates a worker that expires after one second idle.
   *
   * @param tryRemove Takes a task from the dequeue of another worker.
   * @param commonDequeue The common dequeue of the pool.
   * @param dequeue The dequeue of this worker.
   * @param target The first executable.
   *
   * @return The new worker.
   */
  public static ForkJoinWorker shortTerm(final _ISupplier<_IRunnable> tryRemove, final _IDequeue<_IRunnable> commonDequeue, final _IDequeue<_IRunnable> dequeue, final _IRunnable target) {
    // 1000 ms is 1_000_000_000 ns.
    return new ForkJoinWorker(tryRemove, commonDequeue, dequeue, target, _HandlerSystem.millisToNanos(1000L));
  }

  /**
   * <p> This method returns the synchronized dequeue of this worker.
   *
   * @return The dequeue.
   */
  public _IDequeue<_IRunnable> dequeue() {
    // This is the synchronized wrapper, not the dequeue that was passed in.
    return dequeue;
  }

  /**
   * <p>{@inheritDoc}
   * Here it takes the handed target, then a task of its own dequeue,
   * of the common dequeue, or of another worker's dequeue.
   */
  @Override
  protected _IRunnable pollTarget() {
    // The target handed to the worker takes precedence over all queued work.
    _IRunnable target = super.pollTarget();
    // Each later source is polled only when the earlier ones gave null: own dequeue, then the
    // common dequeue, then stealing.
    if (target == null && (target = dequeue.poll()) == null && (target = commonDequeue.poll()) == null) {
      // This may also give null when no dequeue holds a task.
      target = tryRemove.exec();
    }
    return target;
  }
}
