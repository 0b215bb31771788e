package nut.java.portable.lib.common.util.atomic;

import java.util.concurrent.atomic.AtomicReference;

import nut.java.portable.lib.common.core._ISerializable;
import nut.java.portable.lib.common.core._Object;

/**
 * <p> This class implements an atomic reference by incorporating
 * an {@link AtomicReference}.
 *
 * @param <T> The type of the referenced value.
 */
public class NutAtomicReference<T> extends _Object implements _ISerializable {

  /**
   * <p> This member holds the referenced value.
   */
  private final AtomicReference<T> internalAtomicReference;

  /**
   * <p> This constructor sets the initial value.
   *
   * @param value The initial value.
   */
  public NutAtomicReference(final T value) {
    // A null initial value is accepted, and get then returns null until a value is set.
    internalAtomicReference = new AtomicReference<>(value);
  }

  /**
   * <p> This method returns the current value.
   *
   * @return The current value.
   */
  public T get() {
    return internalAtomicReference.get();
  }

  /**
   * <p> This method sets a new value.
   *
   * @param value The new value.
   */
  public void set(final T value) {
    // The write is visible to every later get on any thread.
    internalAtomicReference.set(value);
  }

  /**
   * <p> This method sets a new value and returns the old one.
   *
   * @param value The new value.
   *
   * @return The old value.
   */
  public T getAndSet(final T value) {
    // Read and write are one atomic step, so of two threads swapping at once, each gets a
    // different old value.
    return internalAtomicReference.getAndSet(value);
  }
}
