package nut.java.portable.lib.common.random.core;

import java.util.Random;

import nut.java.portable.lib.common.core._Object;

/**
 * <p> This class implements _IRandom by incorporating a {@link Random}.
 */
public class _ConcreteRandom extends _Object implements _IRandom {

  /**
   * <p> This member generates the values.
   */
  private final Random random = new Random();

  /**
   * <p>{@inheritDoc}
   */
  @Override
  public int nextInt() {
    // Covers the full int range, negative values included.
    return random.nextInt();
  }
}
