package nut.java.portable.lib.common.thread.worker;

import nut.java.portable.lib.common.core._INotifyAble;
import nut.java.portable.lib.common.core._Object;
import nut.java.portable.lib.common.handler._HandlerSystem;
import nut.java.portable.lib.common.io.handler._HandlerErr;
import nut.java.portable.lib.common.lite.lite.function.core._IAutoCloseable;
import nut.java.portable.lib.common.lite.lite.function.core._IRunnable;
import nut.java.portable.lib.common.thread.core.NutThread;
import nut.java.portable.lib.common.time.Duration;
import nut.java.portable.lib.common.util.atomic.NutAtomicBoolean;
import nut.java.portable.lib.common.util.atomic.NutAtomicLong;
import nut.java.portable.lib.common.util.atomic.NutAtomicReference;

/**
 * This class represents the implementation of
 * {@link _IRunnable}.
 * It executes the targets handed to it and expires
 * once it has been idle for longer than
 * {@code maxIdleNanos}, measured with
 * {@link _HandlerSystem#nanoTime()}.
 */
public class Worker extends _Object implements _INotifyAble, _IRunnable, _IAutoCloseable {

  /**
   * <p> This member registers the time
   * this worker keeps waiting for a new
   * executable before it expires.
   */
  private final long maxIdleNanos;

  /**
   * <p> This member registers whether
   * the current {@link Worker} is idle
   * and waiting for the next executable
   * {@link #target}.
   */
  private final NutAtomicBoolean idle;

  /**
   * <p> This member registers whether
   * the current {@link Worker} is already
   * expired.
   */
  private final NutAtomicBoolean expired;

  /**
   * <p> This member is used to register the
   * total runtime of the current {@link Worker}.
   *
   * @see #averageNanos()
   */
  private final NutAtomicLong totalNanos;

  /**
   * <p> This member represents the count
   * of all finalized {@link #target}.
   *
   * @see #averageNanos()
   */
  private final NutAtomicLong runs;

  /**
   * <p> This member holds the {@link NutThread}
   * running this worker.
   */
  private final NutAtomicReference<NutThread> thread;

  /**
   * <p> This member is used to register
   * the next executable to be executed.
   */
  private final NutAtomicReference<_IRunnable> target;

  /**
   * <p> The constructor this class
   * receives an executable target
   * to execute.
   * There you can determine
   * the maximum time for running
   * this worker inside a thread
   * without receiving a new target.
   *
   * @param target    A new executable.
   * @param maxIdleNanos The maximal time the underlying thread can run when idle.
   *
   * @see _HandlerSystem#nanoTime()
   */
  public Worker(final _IRunnable target, final long maxIdleNanos) {
    // maxIdleNanos is the idle time after which run leaves its loop and the worker expires.
    this.maxIdleNanos = maxIdleNanos;
    this.idle = new NutAtomicBoolean();
    this.expired = new NutAtomicBoolean();
    this.totalNanos = new NutAtomicLong();
    this.runs = new NutAtomicLong();
    this.thread = new NutAtomicReference<>(null);
    // The initial target is polled and run by run without any wait.
    this.target = new NutAtomicReference<>(target);
  }

  /**
   * <p> This constructor signals the
   * constructor {@link #Worker(_IRunnable,long)}
   * with an idle maximal time of one minute
   * and the passing {@code target}.
   *
   * @param target A new executable.
   *
   * @see _HandlerSystem#minutesToNanos(long)
   */
  public Worker(final _IRunnable target) {
    // Default idle limit of one minute, expressed in nanoseconds.
    this(target, _HandlerSystem.minutesToNanos(1L));
  }

  /**
   * <p>The method returns the value
   * of the member {@link #expired}.
   *
   * @return The computed value.
   */
  public boolean isExpired() {
    return expired.get();
  }

  /**
   * <p> The method returns whether this
   * worker is waiting for a new target.
   *
   * @return The value contained in the field {@link #idle}.
   */
  public boolean isIdle() {
    return idle.get();
  }

  /**
   * <p> This method returns the thread
   * which is running this worker.
   *
   * @return The value of the member {@link #thread}.
   */
  public NutThread thread() {
    return thread.get();
  }

  /**
   * <p> The method computes the average time
   * spent per finished target of this {@link Worker},
   * or {@code 0} when no target has finished yet.
   *
   * @return The computed value.
   */
  public long averageNanos() {
    final long count = runs.get();
    // Guards against dividing by zero before the first finished target. 3 runs totalling 9,000,000
    // ns give 3,000,000 ns.
    return count == 0L ? 0L : totalNanos.get() / count;
  }

  /**
   * <p> This method returns the result of
   * {@link #averageNanos} as a {@link Duration}.
   *
   * @return The computed value.
   *
   * @see Duration#ofNanos(long)
   * @see #averageNanos
   */
  public Duration averageRuntime() {
    return Duration.ofNanos(averageNanos());
  }

  /**
   * <p> This method registers the next {@code target} to be executed.
   *
   * @param target A new executable target.
   */
  public void addTarget(final _IRunnable target) {
    this.target.set(target);
    notifyNut();
  }

  @Override
  public void close() {
    // Only flags the worker. run still finishes the targets it can poll and stops at its next idle
    // check.
    expired.set(true);
  }

  @Override
  public void run() {
    long lastNanos = _HandlerSystem.nanoTime();
    thread.set(NutThread.current());
    RUNNING: {
      do {
        try {
          while (true) {
            final _IRunnable target;
            if ((target = pollTarget()) != null) {
              idle.set(false);
              // The clock restarts before each target so only its own run time is added. It
              // restarts again afterwards so idle time counts from the end of the last target.
              lastNanos = _HandlerSystem.nanoTime();
              target.run();
              runs.incrementAndGet();
              totalNanos.addAndGet(_HandlerSystem.nanoTime() - lastNanos);
              lastNanos = _HandlerSystem.nanoTime();
            } else {
              break;
            }
          }
          // Idle is set only after pollTarget has come back empty.
          idle.set(true);
          // Expiry is checked after draining, so targets already available still run after close.
          if (expired.get()) {
            break RUNNING;
          }
          waitNut(1L);
        } catch (final Exception e) {
          // On failure the worker marks itself expired so the pool drops it, then rethrows.
          _HandlerErr.writeln(e.getMessage());
          expired.set(true);
          // Throw propagated!
          throw e;
        }
      } while (maxIdleNanos > _HandlerSystem.nanoTime() - lastNanos);
      // Expiring on idle timeout lets signalWork remove this worker from the pool.
      expired.set(true);
    }
  }

  /**
   * <p> This method returns the next runnable
   * target for this worker class.
   * In default it just returns a value using
   * {@link NutAtomicReference} but in derived
   * classes, this method can be overridden to
   * get work to be executed.
   *
   * @return The latest target to be executed.
   */
  protected _IRunnable pollTarget() {
    // getAndSet(null) hands each target out exactly once, even with concurrent callers.
    return target.getAndSet(null);
  }
}
