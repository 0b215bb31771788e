package nut.java.portable.lib.common.thread.pool;

import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.function.NutLockInstructions;
import nut.java.portable.lib.common.handler._HandlerException;
import nut.java.portable.lib.common.handler._HandlerInteger;
import nut.java.portable.lib.common.handler._HandlerSystem;
import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;
import nut.java.portable.lib.common.lite.lite.function.core._ISupplier;
import nut.java.portable.lib.common.lite.lite.lock.NutLock;
import nut.java.portable.lib.common.random.core._ConcreteRandom;
import nut.java.portable.lib.common.random.core._IRandom;
import nut.java.portable.lib.common.thread.core.ForkJoinArrayListDequeue;
import nut.java.portable.lib.common.thread.core.NutThread;
import nut.java.portable.lib.common.thread.core._IForkJoinPool;
import nut.java.portable.lib.common.thread.core._IForkJoinTask;
import nut.java.portable.lib.common.thread.exception.NutRejectedExecutionException;
import nut.java.portable.lib.common.thread.handler._HandlerNutThread;
import nut.java.portable.lib.common.thread.task.SupplierForkJoinTask;
import nut.java.portable.lib.common.thread.worker.ForkJoinWorker;
import nut.java.portable.lib.common.thread.worker.Worker;
import nut.java.portable.lib.common.time.Duration;
import nut.java.portable.lib.common.util.atomic.NutAtomicInteger;
import nut.java.portable.lib.common.util.collection.core._IDequeue;
import nut.java.portable.lib.common.util.collection.core._IList;
import nut.java.portable.lib.common.util.collection.handler._HandlerCollection;

/**
 * This class implements _IForkJoinPool.
 * Tasks are either handed to a newly raised
 * {@link ForkJoinWorker} or queued in the common dequeue.
 * With {@link _ConcreteForkJoinPool#tryRemove()} a queued
 * task is taken from the dequeue of a randomly chosen worker.
 */
public class _ConcreteForkJoinPool extends _Object implements _IForkJoinPool {

  /**
   * <p> This constant represents the mode
   * of {@link #mode} after instantiating
   * this class.
   */
  protected static final int RUNNING = 1;

  /**
   * <p> This constant represents the mode
   * of {@link #mode} which binary value
   * bitwise compare {@link #isShutdown()}
   * by using {@link #shutdown()}.
   */
  protected static final int SHUTDOWN = 2;

  /**
   * <p> This constant represents the mode
   * of {@link #mode} which binary value
   * bitwise compare {@link #isTerminated()}
   * by using {@link #shutdown()}.
   */
  protected static final int TERMINATED = 4;

  /**
   * <p> This member contains the current
   * {@link #mode} of this class.
   */
  private int mode;

  /**
   * <p> This member contains the current
   * pool index of each new worker and thread.
   */
  private int poolIndex;

  /**
   * <p> This member allows the instance to
   * raise a worker whenever {@link #poolSize}
   * is under {@link #maxPoolSize}, even if the
   * current {@link #queuedTaskCount} has not
   * exceeded {@link #parallelism}, when the
   * method {@link #raiseWorkers(boolean,int, int,int, int,int)}
   * is called.
   */
  private final boolean force;

  /**
   * <p> This member registers the count
   * of {@link #workers} which are raised
   * as long term workers. Its value is
   * {@link #parallelism} minus {@code 1}.
   */
  private final int corePoolSize;

  /**
   * <p> This member registers the maximum
   * count of {@link #workers} to be raised.
   * The number cannot exceed this value.
   * If the matching constructor is used
   * this argument gets its value from
   * {@link Integer#MAX_VALUE}.
   */
  private final int maxPoolSize;

  /**
   * <p> This member registers the value
   * of accessible threads of the current
   * system. This value is at least {@code 1}.
   */
  private final int parallelism;

  /**
   * <p> This member generates for example
   * pseudo random distribution of work
   * when there are more than one thread
   * available.
   */
  private final _IRandom random;

  /**
   * <p> This member counts the task to be
   * handled and the task to be queued for
   * handling.
   */
  private final NutAtomicInteger queuedTaskCount;

  /**
   * <p> This member contains all external
   * {@link _IRunnable} or {@link _IForkJoinTask}
   * to be handled using this instance of
   * the class {@link #_ConcreteForkJoinPool(boolean,int,int)}.
   */
  private final _IDequeue<_IRunnable> commonDequeue;

  /**
   * <p> This member handles all tasks and
   * contains all threads for this instance
   * of the class {@link #_ConcreteForkJoinPool(boolean,int,int)}.
   */
  private final _IList<ForkJoinWorker> workers;

  /**
   * <p> The constructor of this class
   * sets the parallelism, which is at
   * least {@code 1}, and derives the
   * core pool size from it.
   *
   * @param force      Whether a worker is raised whenever the pool size allows it.
   * @param maxPoolSize The pool size which should not be exceeded.
   * @param parallelism The parallelism to be used initially.
   */
  public _ConcreteForkJoinPool(final boolean force, final int maxPoolSize, final int parallelism) {
    this.force = force;
    this.maxPoolSize = maxPoolSize;
    // Parallelism is clamped to at least 1, so corePoolSize below is never negative. A requested 0
    // or -3 becomes parallelism 1 and core size 0.
    this.parallelism = _HandlerInteger.max(parallelism, 1);
    // The core size stays one below parallelism. With 8 processors, 7 long term workers are raised
    // before any other sizing rule applies.
    this.corePoolSize = this.parallelism - 1;
    this.random = new _ConcreteRandom();
    this.queuedTaskCount = new NutAtomicInteger();
    // The common dequeue is built on the same queuedTaskCount instance that every worker dequeue
    // in signalWork receives, so one count spans all of them.
    this.commonDequeue = _HandlerCollection.factory().newSynchronizedDequeue(new ForkJoinArrayListDequeue(queuedTaskCount));
    this.workers = _HandlerCollection.factory().newArrayList();
    this.mode = RUNNING;
    this.poolIndex = 0;
  }

  /**
   * <p> This constructor signals the
   * constructor {@link #_ConcreteForkJoinPool(boolean,int,int)}
   * with the given {@code force} and the
   * maximum pool size set to {@link Integer#MAX_VALUE}.
   * The amount of the argument of
   * {@code parallelism} is set by the
   * current available processors.
   *
   * @param force Whether a worker is raised whenever the pool size allows it.
   *
   * @see _HandlerNutThread#availableProcessors()
   */
  public _ConcreteForkJoinPool(final boolean force) {
    // With Integer.MAX_VALUE as the maximum, the pool size check in raiseWorkers does not stop a
    // worker from being raised in practice.
    this(force, Integer.MAX_VALUE, _HandlerNutThread.availableProcessors());
  }

  /**
   * <p> The constructor invokes the
   * constructor {@link #_ConcreteForkJoinPool(boolean)}
   * with the constant argument of
   * {@code false} for {@code force}.
   */
  public _ConcreteForkJoinPool() {
    this(false);
  }

  // Implementation methods

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public <T> void execute(final _IForkJoinTask<T> task) {
    signalWork(task);
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public _IDequeue<_IRunnable> commonDequeue() {
    return commonDequeue;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public <T> T invoke(final _IForkJoinTask<T> task) {
    // Blocks the caller on the join of the task passed in. signalWork returns its argument whether
    // it was handed to a worker or queued.
    return signalWork(task).join();
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public <T> _IForkJoinTask<T> submit(final _ISupplier<T> task) {
    return signalWork(new SupplierForkJoinTask<T>(task));
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean force() {
    return force;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public <T> _IForkJoinTask<T> submit(final _IForkJoinTask<T> task) {
    return signalWork(task);
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public void execute(final _IRunnable target) {
    signalWork(target);
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public Duration averageRuntime() {
    try (final NutLock ignored = workers.lock()) {
      Duration averageRuntime = Duration.ZERO;
      // An empty list keeps Duration.ZERO and skips a division by zero. The result is a mean of
      // the per worker averages, not weighted by runs, so averages of 2 ms and 4 ms give 3 ms
      // whatever the run counts.
      if (workers.nonEmpty()) {
        for (final ForkJoinWorker worker : workers) {
          averageRuntime = averageRuntime.plus(worker.averageRuntime());
        }
        averageRuntime = averageRuntime.dividedBy(workers.size());
      }
      return averageRuntime;
    }
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int poolIndex() {
    // Counts every worker raised so far. Nothing decrements it when expired workers are removed.
    return poolIndex;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean idle() {
    try (final NutLock ignored = workers.lock()) {
      // allMatch on an empty list is true, so a pool without workers counts as idle.
      return workers.stream().allMatch(Worker::isIdle);
    }
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean isShutdown() {
    return (mode & SHUTDOWN) != 0;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean isTerminated() {
    // Also true when the pool was shut down while busy, as soon as every remaining worker reports
    // idle.
    return (mode & TERMINATED) != 0 || isShutdown() && idle();
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean isRunning() {
    return (mode & RUNNING) != 0;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public void shutdown() {
    try (final NutLock ignored = workers.lock()) {
      // Clearing RUNNING first makes signalWork reject new targets from this point on.
      mode &= ~RUNNING;
      // Terminated is flagged at once only if no worker is busy. Otherwise isTerminated re-checks
      // idleness on each call.
      if (idle()) {
        mode |= SHUTDOWN | TERMINATED;
      } else {
        mode |= SHUTDOWN;
      }
      // close only marks each worker expired. A worker still drains the targets it can poll before
      // leaving its loop, and its list entry stays until signalWork removes expired workers.
      workers.forEachNut(Worker::close);
    }
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int poolSize() {
    return workers.size();
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int corePoolSize() {
    return corePoolSize;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int parallelism() {
    return parallelism;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int maxPoolSize() {
    return maxPoolSize;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int queuedTaskCount() {
    return queuedTaskCount.get();
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public _IRunnable tryRemove() {
    // The lock is tried for at most 10 ms. The random value supplied while waiting picks the
    // worker whose dequeue is polled.
    final NutLock._IInstruction.EventInstruction<Integer> nonBlocking =
        NutLockInstructions.nonBlocking(_HandlerSystem.millisToNanos(10L)).withEvents();
    try (final NutLock lock = workers.lock(
        nonBlocking.setOnWaiting(random::nextInt, true),
        NutLockInstructions.bypassing()
    )) {
      // A null lock means it was not obtained in time. The caller then gets null, the same as when
      // there are no workers.
      if (lock == null || workers.isEmpty()) {
        return null;
      }
      // Masking with the non-negative size - 1 keeps the index within 0 .. size - 1. With 4
      // workers, a value of 13 gives 13 & 3 = 1.
      return workers.find(_HandlerInteger.abs(nonBlocking.getWaitingValue() & (workers.size() - 1))).dequeue().poll();
    }
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean lazySubmit() {
    // Bit 2 is set only when the pool is below both the core and the maximum size, so this reports
    // whether a long term worker would be raised now.
    return (raiseWorkers(force(), poolSize(), corePoolSize(), parallelism(), maxPoolSize(), queuedTaskCount())
        & 2
    ) != 0;
  }

  /**
   * <p> This method returns a value that
   * indicates whether a new worker has to be
   * raised and which term it uses, or whether
   * the executable job has to be added to
   * {@link #commonDequeue}.
   *
   * @param force When this argument is expressed a new worker is raised while under {@code maxPoolSize}.
   * @param poolSize This method compares this value to {@code maxPoolSize}.
   * @param corePoolSize This method compares this value to {@code poolSize}.
   * @param parallelism This method compares this value to {@code queuedTaskCount}.
   * @param maxPoolSize This maximum value should not be exceeded.
   * @param queuedTaskCount This value is compared to the {@code parallelism} argument.
   *
   * @return Bit flags: {@code 1} raises a worker, {@code 2} a long term one,
   * {@code 4} a mid term one, {@code 8} a short term one; {@code 0} queues the target.
   */
  protected int raiseWorkers(final boolean force, final int poolSize, final int corePoolSize, final int parallelism, final int maxPoolSize, final int queuedTaskCount) {
    // At or above maxPoolSize the result is always 0 and the target is queued.
    if (poolSize < maxPoolSize) {
      if (poolSize < corePoolSize) {
        // 3 means raise (1) plus long term (2). Core workers come first, regardless of force or
        // backlog.
        return 3;
      }
      if (force) {
        // With force, every further worker up to the maximum is short term (1 plus 8).
        return 9;
      }
      // The backlog threshold is four times parallelism. With parallelism 4, more than 16 counted
      // tasks are needed.
      if (queuedTaskCount > (parallelism << 2)) {
        // Mid term workers fill up to twice the core size. With core size 3, pools of 3 to 5 raise
        // mid term workers and from 6 on short term ones.
        if (poolSize < (corePoolSize << 1)) {
          return 5;
        }
        return 9;
      }
    }
    // 0 sends the target to the common dequeue.
    return 0;
  }

  /**
   * <p> This method handles a new
   * {@link _IRunnable} by using a new worker
   * or adding it to the {@link #commonDequeue}.
   *
   * @param target A new executable to be handled.
   * @param <T> The type of the argument {@code target} and the return value.
   * @return The {@code target} argument.
   */
  protected <T extends _IRunnable> T signalWork(final T target) {
    // Rejects as soon as shutdown has cleared RUNNING, even before termination.
    if (!isRunning()) {
      throw _HandlerException.newInstance(NutRejectedExecutionException::new);
    }
    // The workers lock is tried for at most 10 ms. Without it the target is queued instead of
    // blocking the caller.
    try (
        final NutLock lock = workers.lock(
            NutLockInstructions.nonBlocking(_HandlerSystem.millisToNanos(10L)),
            NutLockInstructions.bypassing()
        )
    ) {
      if (lock != null) {

        // Drop expired workers before sizing the pool

        workers.removeIf(Worker::isExpired);
        // Sizing uses the pool size after expired workers are gone, so they free slots for new
        // ones.
        final int option = raiseWorkers(force(), poolSize(), corePoolSize(), parallelism(), maxPoolSize(), queuedTaskCount());
        if ((option & 1) != 0) {
          final ForkJoinWorker worker;
          if ((option & 2) != 0) {
            // Each worker gets its own dequeue sharing queuedTaskCount, the common dequeue, and
            // tryRemove to take work from others. The target is handed over directly, not queued.
            worker = ForkJoinWorker.longTerm(
                this::tryRemove,
                commonDequeue(),
                new ForkJoinArrayListDequeue(queuedTaskCount),
                target
            );
          } else if ((option & 4) != 0) {
            worker = ForkJoinWorker.midTerm(
                this::tryRemove,
                commonDequeue(),
                new ForkJoinArrayListDequeue(queuedTaskCount),
                target
            );
          } else {
            worker = ForkJoinWorker.shortTerm(
                this::tryRemove,
                commonDequeue(),
                new ForkJoinArrayListDequeue(queuedTaskCount),
                target
            );
          }
          ++poolIndex;
          new NutThread.ForkJoin(
              worker,
              this,
              worker.dequeue(),
              _HandlerNutThread.commonForkJoinPool() == this
          ).setDaemon(true).start();
          // The worker is listed only after its thread has started, still under the workers lock.
          workers.add(worker);
          // Returning here skips the common dequeue, so the target runs on the new worker only.
          return target;
        }
      }
    }
    // Reached when the lock was not obtained or raiseWorkers returned 0.
    commonDequeue.add(target);
    return target;
  }
}
