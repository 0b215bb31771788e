package nut.java.portable.lib.common.util.collection.handler;

import java.util.ArrayList;

import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.lite.lite.lock.NutLock;
import nut.java.portable.lib.common.util.collection.core._IDequeue;
import nut.java.portable.lib.common.util.collection.core._IList;

/**
 * <p> This class hands out the factory of the collections.
 */
public final class _HandlerCollection {

  /**
   * <p> This constant is the factory of the collections.
   */
  private static final Factory FACTORY = new Factory();

  /**
   * Not to be instantiated; all access goes through factory().
   */
  private _HandlerCollection() {
  }

  /**
   * <p> This method returns the factory of the collections.
   *
   * @return The factory.
   */
  public static Factory factory() {
    // Every call returns the same shared factory.
    return FACTORY;
  }

  /**
   * <p> This class creates the collections.
   */
  public static final class Factory extends _Object {

    private Factory() {
    }

    /**
     * <p> This method creates an array list with a lock of its own.
     *
     * @param <T> The type of the elements.
     *
     * @return The new list.
     */
    public <T> _IList<T> newArrayList() {
      // Each call makes a new list with a lock of its own; its List methods do not take that lock,
      // so callers hold lock() around them.
      return new NutArrayList<>();
    }

    /**
     * <p> This method returns a view of {@code dequeue} whose methods are synchronized.
     *
     * @param dequeue The dequeue to be viewed.
     * @param <T> The type of the elements.
     *
     * @return The synchronized view.
     */
    public <T> _IDequeue<T> newSynchronizedDequeue(final _IDequeue<T> dequeue) {
      // The methods synchronize on this view, not on dequeue: two views of one dequeue, or direct
      // calls on dequeue, are not excluded from each other.
      return new _IDequeue<T>() {

        @Override
        public synchronized boolean add(final T element) {
          return dequeue.add(element);
        }

        @Override
        public synchronized T poll() {
          return dequeue.poll();
        }
      };
    }
  }

  /**
   * <p> This class stands for an {@link ArrayList} with a lock of its own.
   *
   * @param <T> The type of the elements.
   */
  private static final class NutArrayList<T> extends ArrayList<T> implements _IList<T> {

    /**
     * <p> This member is the lock of this list.
     */
    private final transient NutLock lock = new NutLock();

    /**
     * <p>{@inheritDoc}
     */
    @Override
    public NutLock lock(final NutLock._IInstruction... instructions) {
      return lock.lock(instructions);
    }
  }
}
