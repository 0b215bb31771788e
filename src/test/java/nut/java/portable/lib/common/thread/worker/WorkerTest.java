/*
 * Tests a worker that runs its targets on one thread: the first target runs at start, more can be
 * added later, and the thread ends on close, after a long idle spell, or when a target throws.
 * Targets record their thread in a queue so the test can wait for them and compare threads.
 */
package nut.java.portable.lib.common.thread.worker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nut.java.portable.lib.common.handler._HandlerSystem;
import nut.java.portable.lib.common.thread.core.NutThread;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class WorkerTest {

  /**
   * Each target adds the thread it ran on, which lets the test both wait for it and check the
   * thread.
   */
  private final BlockingQueue<Thread> runners = new LinkedBlockingQueue<>();

  private Thread start(final Worker worker) throws InterruptedException {
    // A daemon thread keeps a worker that never ends from holding the JVM open.
    final NutThread thread = new NutThread(worker).setDaemon(true);
    thread.start();
    final Thread runner = runners.poll(30L, TimeUnit.SECONDS);
    assertNotNull(runner);
    assertSame(thread, worker.thread());
    return runner;
  }

  private static void end(final Thread runner) throws InterruptedException {
    runner.join(TimeUnit.SECONDS.toMillis(30L));
    assertFalse(runner.isAlive());
  }

  @Test
  void runsItsTargetsOnItsThreadUntilClosed() throws InterruptedException {
    final Worker worker = new Worker(() -> runners.add(Thread.currentThread()));
    final Thread runner = start(worker);
    worker.addTarget(() -> runners.add(Thread.currentThread()));
    assertSame(runner, runners.poll(30L, TimeUnit.SECONDS));
    final long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30L);
    // The worker turns idle only after the added target finishes, so the test polls with a
    // deadline.
    while (!worker.isIdle() && System.nanoTime() < deadline) {
      Thread.sleep(1L);
    }
    assertTrue(worker.isIdle());
    assertTrue(worker.averageRuntime().toNanos() > 0L);
    assertFalse(worker.isExpired());
    worker.close();
    end(runner);
    assertTrue(worker.isExpired());
  }

  @Test
  void expiresWhenIdleTooLongOrWhenATargetThrows() throws InterruptedException {
    // No close is called: with the 20 ms second argument, the thread is expected to end on its
    // own.
    final Worker idle = new Worker(() -> runners.add(Thread.currentThread()), _HandlerSystem.millisToNanos(20L));
    end(start(idle));
    assertTrue(idle.isExpired());

    final Worker failing = new Worker(() -> {
      runners.add(Thread.currentThread());
      throw new IllegalStateException("target failed");
    });
    end(start(failing));
    assertTrue(failing.isExpired());
  }
}
