package nut.java.portable.lib.common.lite.lite.function.core;

/**
 * <p> This interface represents an executable of the library.
 */
@FunctionalInterface
public interface _IRunnable extends Runnable {
}
