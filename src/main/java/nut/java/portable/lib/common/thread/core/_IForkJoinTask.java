package nut.java.portable.lib.common.thread.core;

import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;

/**
 * <p> This interface represents a task that a fork/join pool runs.
 *
 * @param <T> The type of the result.
 */
public interface _IForkJoinTask<T> extends _IRunnable {

  /**
   * <p> This method waits until the task has run and returns its result.
   *
   * @return The result of the task.
   */
  T join();

  /**
   * <p> This method pushes the task on the dequeue of the current
   * {@link NutThread.ForkJoin}, or hands it to the common pool on any other thread.
   *
   * @return This task.
   */
  _IForkJoinTask<T> fork();
}
