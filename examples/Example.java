import java.util.ArrayList;
import java.util.List;

import nut.java.portable.lib.common.thread.core._IForkJoinTask;
import nut.java.portable.lib.common.thread.pool._ConcreteForkJoinPool;
import nut.java.portable.lib.common.thread.task.SupplierForkJoinTask;
import nut.java.portable.lib.common.util.atomic.Limit;
import nut.java.portable.lib.common.util.atomic.NutAtomicInteger;

/**
 * <p> This example computes a Fibonacci number by fork/join on a
 * {@link _ConcreteForkJoinPool}, joins a few submitted suppliers and
 * counts the forked tasks with a limited {@link NutAtomicInteger}.
 *
 * <p> Run it after the build: {@code java -cp target/classes examples/Example.java [n]}
 */
public class Example {

  /**
   * For the default n = 15, fibonacci forks at 986 calls (every call with n >= 2), just under the
   * upper bound of 1000 given here.
   */
  private static final NutAtomicInteger forkedTasks = new NutAtomicInteger(0, new Limit(0, 1000));

  private static int fibonacci(final int n) {
    // Negative n also lands here and is returned as it is, so no task is forked.
    if (n < 2) {
      return n;
    }
    forkedTasks.incrementAndGet();
    // The n - 1 branch is forked and the n - 2 branch runs on this thread, so each call forks at
    // most once.
    final _IForkJoinTask<Integer> first = new SupplierForkJoinTask<>(() -> fibonacci(n - 1)).fork();
    // join runs the forked task inline when this is a worker thread and no thread has started it
    // yet.
    return fibonacci(n - 2) + first.join();
  }

  public static void main(final String[] args) {
    // Input that is not a number throws NumberFormatException before the pool is made.
    final int n = args.length > 0 ? Integer.parseInt(args[0]) : 15;
    final _ConcreteForkJoinPool pool = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    System.out.println("fibonacci(" + n + ") = " + pool.invoke(new SupplierForkJoinTask<>(() -> fibonacci(n))));
    System.out.println("forked tasks: " + forkedTasks.get() + " (counted within [0, 1000])");

    final List<_IForkJoinTask<Integer>> squares = new ArrayList<>();
    for (int i = 1; i <= 5; i++) {
      final int value = i;
      squares.add(pool.submit(() -> value * value));
    }
    final StringBuilder results = new StringBuilder("squares:");
    for (final _IForkJoinTask<Integer> square : squares) {
      // The main thread is not a worker, so join waits here rather than running the task itself.
      results.append(' ').append(square.join());
    }
    System.out.println(results);
    System.out.println("average runtime of the pool's workers: " + pool.averageRuntime());
    pool.shutdown();
  }
}
