package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class that is responsible for the list of registered libraries versions.
 */
public class d_2 {

  private final Set<f> b = new HashSet<>();
  /**
   * Volatile so the double-checked lock below hands other threads a fully built instance.
   */
  private static volatile d_2 a;

  d_2() {}

  public static d_2 a() {
    d_2 result = a;
    if (result == null) {
      synchronized (d_2.class) {
        result = a;
        if (result == null) {
          a = result = new d_2();
        }
      }
    }
    return result;
  }

  /** Returns the registered set of libraries. */
  Set<f> b() {
    synchronized (b) {
      // Read-only view of the live set, so callers cannot modify it.
      return Collections.unmodifiableSet(b);
    }
  }
}
