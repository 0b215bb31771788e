package nut.java.portable.lib.common.core;

import java.io.Serializable;

/**
 * <p> This interface marks a library class as {@link Serializable}.
 */
public interface _ISerializable extends Serializable {
}
