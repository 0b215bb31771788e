package nut.java.portable.lib.common.thread.core;

import java.util.ArrayList;

import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;
import nut.java.portable.lib.common.util.atomic.NutAtomicInteger;
import nut.java.portable.lib.common.util.collection.core._IDequeue;

/**
 * <p> This class implements _IDequeue over an {@link ArrayList}
 * and counts its tasks in a count shared with the pool.
 */
public class ForkJoinArrayListDequeue extends _Object implements _IDequeue<_IRunnable> {

  /**
   * <p> This member counts the queued tasks of the pool.
   */
  private final NutAtomicInteger queuedTaskCount;

  /**
   * <p> This member holds the tasks, the oldest first.
   */
  private final ArrayList<_IRunnable> tasks = new ArrayList<>();

  /**
   * <p> This constructor sets the shared count of the queued tasks.
   *
   * @param queuedTaskCount The count of the pool.
   */
  public ForkJoinArrayListDequeue(final NutAtomicInteger queuedTaskCount) {
    // One count is shared by all dequeues of a pool, so it holds the sum of their sizes.
    this.queuedTaskCount = queuedTaskCount;
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public boolean add(final _IRunnable task) {
    queuedTaskCount.incrementAndGet();
    // Nothing here is synchronized; the worker polls its dequeue through a synchronized wrapper.
    return tasks.add(task);
  }

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public _IRunnable poll() {
    // An empty dequeue leaves the count untouched, so it never drops below the sum of sizes.
    if (tasks.isEmpty()) {
      return null;
    }
    queuedTaskCount.decrementAndGet();
    // Removing index 0 takes the oldest task first and shifts the rest, a cost linear in the size.
    return tasks.remove(0);
  }
}
