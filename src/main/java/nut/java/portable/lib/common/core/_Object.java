package nut.java.portable.lib.common.core;

/**
 * <p> This class is the base class of the library classes.
 */
public abstract class _Object {
}
