package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of the {@link i} interface.
 */
public class c_2 implements i {

  private final String a;
  private final d_2 b;

  c_2(Set<f> libraries, d_2 registry) {
    // Computed once here from the injected set; later calls to a() reuse this string rather than
    // walking that set again.
    this.a = d(libraries);
    this.b = registry;
  }

  public static Component<i> b() {
    return Component.builder(i.class)
        .add(Dependency.setOf(f.class))
        .factory(b_2.b())
        .build();
  }

  @Override
  public String a() {
    final Set<f> libraries = b.b();
    // With no registry entries the cached string is returned alone, without a trailing space.
    if (libraries.isEmpty()) {
      return a;
    } else {
      return a + " " + d(b.b());
    }
  }

  private static String d(Set<f> container) {
    final StringBuilder builder = new StringBuilder();

    for (Iterator<f> iterator = container.iterator(); iterator.hasNext(); ) {
      final f library = iterator.next();
      builder.append(library.b());
      builder.append('/');
      builder.append(library.c());

      // The space goes only between entries, so an empty set yields an empty string.
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }
}
