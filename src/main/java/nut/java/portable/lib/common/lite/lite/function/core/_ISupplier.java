package nut.java.portable.lib.common.lite.lite.function.core;

/**
 * <p> This interface represents a supplier of values.
 *
 * @param <T> The type of the supplied value.
 */
@FunctionalInterface
public interface _ISupplier<T> {

  /**
   * <p> This method supplies a value.
   *
   * @return The supplied value.
   */
  T exec();
}
