package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.q;

/**
 * Creates components that expose the versions of the SDKs they are in.
 */
public class h {

  /**
   * Creates a component that contributes the given version information.
   *
   * @param libraryName name of the library contributing its version.
   * @param version version of the library being contributed.
   */
  public static com.google.firebase.components.d_2<?> a(String libraryName, String version) {
    // The version is fixed at registration, unlike b, which reads it later from a Context.
    return com.google.firebase.components.d_2.g(f.a(libraryName, version), f.class);
  }

  /**
   * Creates a component that contributes the version information for the library
   * specified, read from the {@link Context} by the given extractor.
   *
   * @param libraryName name of the library, whose version should be contributed.
   * @param extractor reads the library's version from the {@link Context}.
   */
  public static com.google.firebase.components.d_2<?> b(
      String libraryName, a_2<Context> extractor) {
    // The extractor runs only when the container builds the instance, after a Context can be
    // supplied.
    return com.google.firebase.components.d_2.h(f.class)
        .b(q.i(Context.class))
        .f(g.b(libraryName, extractor))
        .d();
  }

  /**
   * Reads a library's version for the {@link #b(String, a_2)} API.
   */
  public interface a_2<T> {

    /**
     * The return value goes into f.a unchanged as the version.
     */
    String a(T input);
  }
}
