package com.google.firebase.p;

/**
 * Component factory that creates {@link i} instances.
 */
final class b_2 implements com.google.firebase.components.h {

  /**
   * Stateless, so one shared instance serves every container.
   */
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.h b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e container) {
    return new c_2(
        container.b(f.class),
        d_2.a());
  }
}
