package com.google.firebase.p;

import android.content.Context;

/**
 * Component factory that creates {@link f} instances with a version read from the {@link Context}.
 */
final class g implements com.google.firebase.components.h {

  private final String a;
  private final h.a_2<Context> b;

  private g(String libraryName, h.a_2<Context> extractor) {
    this.a = libraryName;
    this.b = extractor;
  }

  public static com.google.firebase.components.h b(String libraryName, h.a_2<Context> extractor) {
    return new g(libraryName, extractor);
  }

  @Override
  public Object a(com.google.firebase.components.e container) {
    // h.b lists Context on the component this factory serves.
    Context context = (Context) container.a(Context.class);
    // The version is read when the container creates the instance, not when the component is
    // registered.
    String version = b.a(context);
    return f.a(a, version);
  }
}
