/*
 * Tests the atomic boolean, integer and long wrappers, which are built from a string or a number;
 * the integer and long also keep their value within a Limit.
 */
package nut.java.portable.lib.common.util.atomic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nut.java.portable.lib.common.lite.lite.exception.NutIllegalArgumentException;

class NutAtomicTest {

  @Test
  void booleanOperations() {
    // The string "TRUE" gives true, and negate, or, and, and set each return the resulting value.
    final NutAtomicBoolean flag = new NutAtomicBoolean("TRUE");
    assertTrue(flag.getAndSet(false));
    assertFalse(flag.compareAndSet(true, true));
    assertTrue(flag.compareAndSet(false, true));
    assertFalse(flag.negate());
    assertFalse(flag.or(false));
    assertTrue(flag.or(true));
    assertFalse(flag.and(false));
    assertTrue(flag.set(true));
    assertTrue(flag.and(true));
    assertEquals("true", flag.toString());
  }

  @Test
  void integerKeepsItsValueWithinTheLimit() {
    final NutAtomicInteger value = new NutAtomicInteger("3", new Limit(0L, 5L));
    assertEquals(5, value.addAndGet(2));
    // Each update whose result would leave [0, 5], such as 5 + 1 here and 5 * 2 below, leaves the
    // value at 5.
    assertEquals(5, value.incrementAndGet());
    assertEquals(5, value.getAndSet(9));
    assertEquals(5, value.updateAndGet(operand -> operand * 2));
    assertEquals(5, value.accumulateAndGet(1, Integer::sum));
    assertFalse(value.compareAndSet(4, 0));
    // The current value matches, but 6 lies outside the limit, so the swap fails.
    assertFalse(value.compareAndSet(5, 6));
    assertTrue(value.compareAndSet(5, 0));
    assertEquals(0, value.getAndDecrement());
    assertEquals(0, value.get());
    final NutIllegalArgumentException refused = assertThrows(NutIllegalArgumentException.class, () -> new NutAtomicInteger(6, new Limit(0L, 5L)));
    // The message names both the rejected value and the limit in its "[0, 5]" form.
    assertTrue(refused.getMessage().contains("6") && refused.getMessage().contains("[0, 5]"));
  }

  @Test
  void longKeepsItsValueWithinTheLimit() {
    final NutAtomicLong value = new NutAtomicLong("-2", new Limit(-2L, 2L));
    assertEquals(-2L, value.decrementAndGet());
    assertEquals(-2L, value.getAndAdd(4L));
    assertEquals(2L, value.set(3L));
    // The getter returns 2, and 2 + 1 would pass the limit, so the value stays 2.
    assertEquals(2L, value.getAndUpdate(operand -> operand + 1L));
    assertFalse(value.compareAndSet(2L, 3L));
    assertTrue(value.compareAndSet(2L, -1L));
    assertEquals(-1L, value.get());
    assertThrows(NutIllegalArgumentException.class, () -> new NutAtomicLong(Long.MIN_VALUE, new Limit(-2L, 2L)));
  }
}
