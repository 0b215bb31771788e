package nut.java.portable.reflect.common;

/**
 * <p> This annotation marks a member whose tests do not cover it completely.
 */
public @interface IncompleteCoverage {
}
