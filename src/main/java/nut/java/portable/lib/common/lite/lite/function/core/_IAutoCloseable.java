package nut.java.portable.lib.common.lite.lite.function.core;

/**
 * <p> This interface represents an {@link AutoCloseable}
 * whose {@link #close()} throws no checked exception.
 */
public interface _IAutoCloseable extends AutoCloseable {

  /**
   * <p> This method closes this resource.
   */
  @Override
  void close();
}
