package nut.java.portable.lib.common.random.core;

/**
 * <p> This interface represents a generator of pseudo random values.
 */
public interface _IRandom {

  /**
   * <p> This method returns the next pseudo random {@code int}.
   *
   * @return The next value.
   */
  int nextInt();
}
