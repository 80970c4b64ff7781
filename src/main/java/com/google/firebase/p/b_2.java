package com.google.firebase.p;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory that creates {@link i} instances.
 */
final class b_2 implements ComponentFactory<i> {

  /**
   * Stateless, so one shared instance serves every container.
   */
  private static final b_2 a = new b_2();

  private b_2() {}

  public static ComponentFactory<i> b() {
    return a;
  }

  @Override
  public i create(ComponentContainer container) {
    return new c_2(
        container.setOf(f.class),
        d_2.a());
  }
}
