package nut.java.portable.lib.common.util.collection.core;

/**
 * <p> This interface represents a queue of elements.
 *
 * @param <T> The type of the elements.
 */
public interface _IDequeue<T> {

  /**
   * <p> This method adds an element.
   *
   * @param element The element to be added.
   *
   * @return Whether the element was added.
   */
  boolean add(T element);

  /**
   * <p> This method removes and returns the next element.
   *
   * @return The next element, {@code null} when empty.
   */
  T poll();
}
