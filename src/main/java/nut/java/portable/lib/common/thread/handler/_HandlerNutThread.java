package nut.java.portable.lib.common.thread.handler;

import nut.java.portable.lib.common.thread.core._IForkJoinPool;
import nut.java.portable.lib.common.thread.pool._ConcreteForkJoinPool;

/**
 * <p> This class handles the threads of the system.
 */
public final class _HandlerNutThread {

  /**
   * <p> This member is the common pool, made on first use.
   */
  private static _IForkJoinPool commonForkJoinPool;

  /**
   * No instances; only the static methods are used.
   */
  private _HandlerNutThread() {
  }

  /**
   * <p> This method returns the count of processors available to the JVM.
   *
   * @return The available processors.
   */
  public static int availableProcessors() {
    // At least 1, and the value may change while the JVM runs.
    return Runtime.getRuntime().availableProcessors();
  }

  /**
   * <p> This method returns the pool shared by all callers.
   *
   * @return The common pool.
   */
  public static synchronized _IForkJoinPool commonForkJoinPool() {
    // The method is synchronized, so concurrent first callers still share one pool.
    if (commonForkJoinPool == null) {
      // Created on the first call, such as a fork() made outside any worker thread.
      commonForkJoinPool = new _ConcreteForkJoinPool();
    }
    return commonForkJoinPool;
  }
}
