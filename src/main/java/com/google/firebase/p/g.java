package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory that creates {@link f} instances with a version read from the {@link Context}.
 */
final class g implements ComponentFactory<f> {

  private final String a;
  private final h.a_2<Context> b;

  private g(String libraryName, h.a_2<Context> extractor) {
    this.a = libraryName;
    this.b = extractor;
  }

  public static ComponentFactory<f> b(String libraryName, h.a_2<Context> extractor) {
    return new g(libraryName, extractor);
  }

  @Override
  public f create(ComponentContainer container) {
    // h.b lists Context on the component this factory serves.
    Context context = container.get(Context.class);
    // The version is read when the container creates the instance, not when the component is
    // registered.
    String version = b.a(context);
    return f.a(a, version);
  }
}
