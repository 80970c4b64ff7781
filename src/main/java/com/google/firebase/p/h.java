package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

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
  public static Component<?> a(String libraryName, String version) {
    // The version is fixed at registration, unlike b, which reads it later from a Context.
    return Component.intoSet(f.a(libraryName, version), f.class);
  }

  /**
   * Creates a component that contributes the version information for the library
   * specified, read from the {@link Context} by the given extractor.
   *
   * @param libraryName name of the library, whose version should be contributed.
   * @param extractor reads the library's version from the {@link Context}.
   */
  public static Component<?> b(
      String libraryName, a_2<Context> extractor) {
    // The extractor runs only when the container builds the instance, after a Context can be
    // supplied.
    return Component.intoSetBuilder(f.class)
        .add(Dependency.required(Context.class))
        .factory(g.b(libraryName, extractor))
        .build();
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
