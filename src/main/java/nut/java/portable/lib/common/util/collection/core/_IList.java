package nut.java.portable.lib.common.util.collection.core;

import java.util.List;
import java.util.function.Consumer;

import nut.java.portable.lib.common.lite.lite.lock.NutLock;

/**
 * <p> This interface represents a {@link List} with a lock of its own.
 *
 * @param <T> The type of the elements.
 */
public interface _IList<T> extends List<T> {

  /**
   * <p> This method takes the lock of this list.
   *
   * @param instructions The ways to take the lock.
   *
   * @return The lock, or {@code null} when it was not taken.
   *
   * @see NutLock#lock(NutLock._IInstruction...)
   */
  NutLock lock(NutLock._IInstruction... instructions);

  /**
   * <p> This method tells whether this list holds an element.
   *
   * @return {@code true} when this list is not empty.
   */
  default boolean nonEmpty() {
    return !isEmpty();
  }

  /**
   * <p> This method returns the element at {@code index}.
   *
   * @param index The index of the element.
   *
   * @return The element.
   */
  default T find(final int index) {
    // Delegates to List.get, so an index out of range throws IndexOutOfBoundsException.
    return get(index);
  }

  /**
   * <p> This method runs the {@code consumer} on each element while it holds the lock of this list.
   *
   * @param consumer The consumer of the elements.
   */
  default void forEachNut(final Consumer<? super T> consumer) {
    // The lock covers only this iteration; the plain List methods never take it, so writers that
    // skip lock() are not kept out. A null lock is skipped by try-with-resources, and the loop
    // then runs unlocked.
    try (final NutLock ignored = lock()) {
      forEach(consumer);
    }
  }
}
