package nut.java.portable.reflect.common;

/**
 * <p> This annotation marks a type as part of the public API.
 */
public @interface API {
}
