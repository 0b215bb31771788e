/*
 * Tests the lock across two threads: a helper thread holds it while this thread's timed, bypassing
 * try must fail, then, once released, this thread takes it and re-enters it. Two latches order the
 * steps.
 */
package nut.java.portable.lib.common.lite.lite.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nut.java.portable.lib.common.function.NutLockInstructions;
import nut.java.portable.lib.common.handler._HandlerSystem;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class NutLockTest {

  @Test
  void bypassesALockHeldElsewhereAndReentersItsOwn() throws InterruptedException {
    final NutLock lock = new NutLock();
    final CountDownLatch held = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    final Thread holder = new Thread(() -> {
      try (final NutLock ignored = lock.lock()) {
        held.countDown();
        // The bounded wait stops the helper from holding the lock forever if the test fails before
        // releasing it.
        release.await(30L, TimeUnit.SECONDS);
      } catch (final InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    holder.start();
    assertTrue(held.await(30L, TimeUnit.SECONDS));
    final AtomicInteger waited = new AtomicInteger();
    final NutLock._IInstruction.EventInstruction<Integer> nonBlocking =
        NutLockInstructions.nonBlocking(_HandlerSystem.millisToNanos(1L)).withEvents();
    // A 1 ms try against a lock held by another thread is expected to return null rather than
    // throw, leaving a waiting value of 2.
    assertNull(lock.lock(nonBlocking.setOnWaiting(waited::incrementAndGet, true), NutLockInstructions.bypassing()));
    assertEquals(2, nonBlocking.getWaitingValue());
    release.countDown();
    try (final NutLock outer = lock.lock(NutLockInstructions.nonBlocking(TimeUnit.SECONDS.toNanos(30L)))) {
      assertSame(lock, outer);
      // A zero timeout still yields the lock here because this thread already holds it through the
      // outer block.
      try (final NutLock inner = lock.lock(NutLockInstructions.nonBlocking(0L), NutLockInstructions.bypassing())) {
        assertSame(lock, inner);
      }
    }
    holder.join();
  }
}
