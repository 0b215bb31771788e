/*
 * Tests the fork-join pool through its public figures: results from invoke, submit and execute,
 * worker growth under a backlog, failures passed to the joiner, forks stolen through tryRemove,
 * shutdown with and without work, and the worker-count rule in raiseWorkers. Each test builds its
 * own pool with the same arguments, and latches block chosen tasks so the pool's state can be
 * checked at a known point.
 */
package nut.java.portable.lib.common.thread.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nut.java.portable.lib.common.thread.core.NutThread;
import nut.java.portable.lib.common.thread.core._IForkJoinTask;
import nut.java.portable.lib.common.thread.exception.NutRejectedExecutionException;
import nut.java.portable.lib.common.thread.handler._HandlerNutThread;
import nut.java.portable.lib.common.thread.task.SupplierForkJoinTask;

/**
 * Running each test on a separate thread with a 60 second bound turns a hung pool into a failure
 * instead of a stalled build.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class _ConcreteForkJoinPoolTest {

  /**
   * Supplier lambdas cannot throw checked exceptions, so an interrupt is rethrown unchecked; a
   * timeout returns false, which callers turn into a wrong result.
   */
  private static boolean await(final CountDownLatch latch) {
    try {
      return latch.await(30L, TimeUnit.SECONDS);
    } catch (final InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Forks the n - 1 branch, computes n - 2 on this thread, then joins; fibonacci(15) is 610, and
   * the pool is expected to stay at one worker throughout.
   */
  private static int fibonacci(final int n) {
    if (n < 2) {
      return n;
    }
    final _IForkJoinTask<Integer> first = new SupplierForkJoinTask<>(() -> fibonacci(n - 1)).fork();
    return fibonacci(n - 2) + first.join();
  }

  @Test
  void runsTasksAndRaisesWorkersForABacklog() throws InterruptedException {
    final _ConcreteForkJoinPool pool = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    assertEquals(1, pool.invoke(new SupplierForkJoinTask<>(() -> 1)));
    assertEquals(2, pool.submit(() -> 2).join());
    assertEquals(3, pool.submit(new SupplierForkJoinTask<>(() -> 3)).join());
    final CountDownLatch ran = new CountDownLatch(2);
    pool.execute(new SupplierForkJoinTask<>(() -> {
      ran.countDown();
      return null;
    }));
    pool.execute(ran::countDown);
    assertTrue(ran.await(30L, TimeUnit.SECONDS));
    // Five small tasks run one at a time, so no second worker is expected.
    assertEquals(1, pool.poolSize());

    final CountDownLatch release = new CountDownLatch(1);
    final List<_IForkJoinTask<Integer>> tasks = new ArrayList<>();
    for (int i = 0; i < 20; i++) {
      final int value = i;
      // Each task blocks on the latch, so the queue grows and the pool is expected to add workers;
      // a timeout would yield -1 and fail the later join.
      tasks.add(pool.submit(() -> await(release) ? value : -1));
    }
    assertTrue(pool.poolSize() > 1);
    assertEquals(pool.poolSize(), pool.poolIndex());
    release.countDown();
    for (int i = 0; i < tasks.size(); i++) {
      // Joined in submission order, each result must equal its own index.
      assertEquals(i, tasks.get(i).join());
    }
  }

  @Test
  void rethrowsWhatASupplierThrowsAndGoesOn() {
    final _ConcreteForkJoinPool pool = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    final IllegalStateException thrown = new IllegalStateException("task failed");
    final _IForkJoinTask<Object> failing = pool.submit(() -> {
      throw thrown;
    });
    // Both join and invoke must rethrow the very instance the supplier threw, not a wrapper.
    assertSame(thrown, assertThrows(IllegalStateException.class, failing::join));
    assertSame(thrown, assertThrows(IllegalStateException.class, () -> pool.invoke(new SupplierForkJoinTask<>(() -> {
      throw thrown;
    }))));
    // A task run after the failures still completes, so a failure does not stop the pool.
    assertEquals(4, pool.submit(() -> 4).join());
  }

  @Test
  void forksAndJoinsOnOneCoreWorkerAndLetsForkedTasksBeStolen() {
    final _ConcreteForkJoinPool pool = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    assertEquals(610, pool.invoke(new SupplierForkJoinTask<>(() -> fibonacci(15))));
    assertEquals(1, pool.poolSize());

    final _ConcreteForkJoinPool stolen = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    final CountDownLatch forked = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    final AtomicReference<_IForkJoinTask<Integer>> child = new AtomicReference<>();
    final _IForkJoinTask<Integer> parent = stolen.submit(() -> {
      child.set(new SupplierForkJoinTask<>(() -> 5).fork());
      forked.countDown();
      await(release);
      return child.get().join();
    });
    assertTrue(await(forked));
    // The child is forked from inside a pool task, and a caller outside the task can still remove
    // it from the queue while the parent waits.
    assertSame(child.get(), stolen.tryRemove());
    release.countDown();
    // The parent's join of the removed child is still expected to give 5.
    assertEquals(5, parent.join());
  }

  @Test
  void shutsDownTerminatedAtOnceWhenIdleElseOnceTheWorkIsDoneAndRejectsTasks() throws InterruptedException {
    final _ConcreteForkJoinPool idle = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    idle.shutdown();
    assertFalse(idle.isRunning());
    // With nothing running, shutdown is expected to reach terminated at once.
    assertTrue(idle.isTerminated());
    assertTrue(idle.isShutdown());
    assertThrows(NutRejectedExecutionException.class, () -> idle.submit(() -> 1));

    final _ConcreteForkJoinPool busy = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    final CountDownLatch release = new CountDownLatch(1);
    final _IForkJoinTask<Boolean> running = busy.submit(() -> await(release));
    busy.shutdown();
    assertTrue(busy.isShutdown());
    assertFalse(busy.isTerminated());
    // After shutdown, new work is refused even though the running task has not finished.
    assertThrows(NutRejectedExecutionException.class, () -> busy.execute(() -> { }));
    release.countDown();
    assertTrue(running.join());
    final long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30L);
    // Termination comes only after the running task ends, so the test polls with a deadline.
    while (!busy.isTerminated() && System.nanoTime() < deadline) {
      Thread.sleep(1L);
    }
    assertTrue(busy.isTerminated());
  }

  @Test
  void reportsItsFigures() throws InterruptedException {
    final _ConcreteForkJoinPool pool = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    assertTrue(pool.idle());
    assertTrue(pool.lazySubmit());
    assertEquals(0L, pool.averageRuntime().toNanos());
    final CountDownLatch started = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    final _IForkJoinTask<Boolean> blocking = pool.submit(() -> {
      started.countDown();
      return await(release);
    });
    assertTrue(await(started));
    // While a task is running, lazySubmit and idle both turn false.
    assertFalse(pool.lazySubmit());
    assertFalse(pool.idle());
    final List<_IForkJoinTask<Integer>> queued = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      queued.add(pool.submit(() -> 1));
    }
    // All three tasks are expected to wait in the queue while the first task blocks.
    assertEquals(3, pool.queuedTaskCount());
    release.countDown();
    assertTrue(blocking.join());
    for (final _IForkJoinTask<Integer> task : queued) {
      assertEquals(1, task.join());
    }
    assertEquals(0, pool.queuedTaskCount());
    assertTrue(pool.averageRuntime().toNanos() > 0L);
    final long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30L);
    while (!pool.idle() && System.nanoTime() < deadline) {
      Thread.sleep(1L);
    }
    assertTrue(pool.idle());
  }

  @Test
  void raisesCoreWorkersFirstThenForcedOrForABacklogUpToTheMaximum() {
    final _ConcreteForkJoinPool pool = new _ConcreteForkJoinPool(false, Integer.MAX_VALUE, 2);
    // The arguments alone decide the result: changing only the last from 8 to 9 turns 0 into 5,
    // and then changing only the second from 1 to 2 turns 5 into 9.
    assertEquals(3, pool.raiseWorkers(false, 0, 1, 2, 10, 0));
    assertEquals(9, pool.raiseWorkers(true, 1, 1, 2, 10, 0));
    assertEquals(0, pool.raiseWorkers(false, 1, 1, 2, 10, 8));
    assertEquals(5, pool.raiseWorkers(false, 1, 1, 2, 10, 9));
    assertEquals(9, pool.raiseWorkers(false, 2, 1, 2, 10, 9));
    // With the second argument at 10 and the third at 11, even a true first argument yields 0.
    assertEquals(0, pool.raiseWorkers(true, 10, 11, 2, 10, 9));
  }

  @Test
  void forkRunsOnTheCommonPoolOutsideAnyPool() {
    assertSame(_HandlerNutThread.commonForkJoinPool(), _HandlerNutThread.commonForkJoinPool());
    final _IForkJoinTask<NutThread> task = new SupplierForkJoinTask<>(NutThread::current).fork();
    // A task forked outside any pool is expected to run on a ForkJoin thread of the shared common
    // pool.
    assertInstanceOf(NutThread.ForkJoin.class, task.join());
  }
}
