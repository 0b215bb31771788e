package nut.java.portable.lib.common.thread.core;

import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;
import nut.java.portable.lib.common.lite.lite.function.core._ISupplier;
import nut.java.portable.lib.common.time.Duration;
import nut.java.portable.lib.common.util.collection.core._IDequeue;

/**
 * <p> This interface represents a pool of workers running
 * tasks that may fork and join further tasks.
 */
public interface _IForkJoinPool {

  /**
   * <p> This method runs the {@code task} in this pool.
   *
   * @param task The task.
   * @param <T> The type of the result.
   */
  <T> void execute(_IForkJoinTask<T> task);

  /**
   * <p> This method runs the {@code target} in this pool.
   *
   * @param target The executable.
   */
  void execute(_IRunnable target);

  /**
   * <p> This method returns the dequeue of the tasks that no worker was handed.
   *
   * @return The common dequeue.
   */
  _IDequeue<_IRunnable> commonDequeue();

  /**
   * <p> This method runs the {@code task} in this pool and waits for its result.
   *
   * @param task The task.
   * @param <T> The type of the result.
   *
   * @return The result of the task.
   */
  <T> T invoke(_IForkJoinTask<T> task);

  /**
   * <p> This method runs the {@code task} supplier in this pool.
   *
   * @param task The supplier of the result.
   * @param <T> The type of the result.
   *
   * @return The task, to be joined.
   */
  <T> _IForkJoinTask<T> submit(_ISupplier<T> task);

  /**
   * <p> This method runs the {@code task} in this pool.
   *
   * @param task The task.
   * @param <T> The type of the result.
   *
   * @return The task, to be joined.
   */
  <T> _IForkJoinTask<T> submit(_IForkJoinTask<T> task);

  /**
   * <p> This method tells whether a worker is raised whenever the pool size allows it.
   *
   * @return The force flag.
   */
  boolean force();

  /**
   * <p> This method returns the average runtime of a task over the workers.
   *
   * @return The average runtime, zero without workers.
   */
  Duration averageRuntime();

  /**
   * <p> This method returns the count of the workers raised so far.
   *
   * @return The index of the last raised worker.
   */
  int poolIndex();

  /**
   * <p> This method tells whether every worker waits for work.
   *
   * @return {@code true} when all workers are idle.
   */
  boolean idle();

  /**
   * <p> This method tells whether this pool was shut down.
   *
   * @return The shutdown state.
   */
  boolean isShutdown();

  /**
   * <p> This method tells whether this pool was shut down and all its workers are idle.
   *
   * @return The terminated state.
   */
  boolean isTerminated();

  /**
   * <p> This method tells whether this pool takes tasks.
   *
   * @return The running state.
   */
  boolean isRunning();

  /**
   * <p> This method stops this pool taking tasks and closes its workers.
   */
  void shutdown();

  /**
   * <p> This method returns the count of the workers.
   *
   * @return The pool size.
   */
  int poolSize();

  /**
   * <p> This method returns the count of the workers raised as long term workers.
   *
   * @return The core pool size.
   */
  int corePoolSize();

  /**
   * <p> This method returns the parallelism of this pool.
   *
   * @return The parallelism, at least {@code 1}.
   */
  int parallelism();

  /**
   * <p> This method returns the count of workers that is not exceeded.
   *
   * @return The maximal pool size.
   */
  int maxPoolSize();

  /**
   * <p> This method returns the count of the queued tasks.
   *
   * @return The queued task count.
   */
  int queuedTaskCount();

  /**
   * <p> This method takes a queued task from the dequeue of a randomly chosen worker.
   *
   * @return The task, {@code null} when none was taken.
   */
  _IRunnable tryRemove();

  /**
   * <p> This method tells whether the next task raises a long term worker.
   *
   * @return {@code true} when a long term worker is raised.
   */
  boolean lazySubmit();
}
