package nut.java.portable.lib.common.thread.exception;

import java.util.concurrent.RejectedExecutionException;

/**
 * <p> This exception stands for {@link RejectedExecutionException}:
 * a pool that is no longer running refuses a task.
 */
public class NutRejectedExecutionException extends RejectedExecutionException {
}
