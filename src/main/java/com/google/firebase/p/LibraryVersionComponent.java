package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Creates components that expose the versions of the SDKs they are in.
 */
public class LibraryVersionComponent {

  /**
   * Creates a component that contributes the given version information.
   *
   * @param libraryName name of the library contributing its version.
   * @param version version of the library being contributed.
   */
  public static Component<?> create(String libraryName, String version) {
    // The version is fixed at registration, unlike fromContext, which reads it later from a
    // Context.
    return Component.intoSet(
        LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  /**
   * Creates a component that contributes the version information for the library
   * specified, read from the {@link Context} by the given extractor.
   *
   * @param libraryName name of the library, whose version should be contributed.
   * @param extractor reads the library's version from the {@link Context}.
   */
  public static Component<?> fromContext(
      String libraryName, VersionExtractor<Context> extractor) {
    // The extractor runs only when the container builds the instance, after a Context can be
    // supplied.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(ContextLibraryVersionFactory.forLibrary(libraryName, extractor))
        .build();
  }

  /**
   * Reads a library's version for the {@link #fromContext(String, VersionExtractor)} API.
   */
  public interface VersionExtractor<T> {

    /**
     * The return value goes into LibraryVersion.create unchanged as the version.
     */
    String extract(T input);
  }
}
