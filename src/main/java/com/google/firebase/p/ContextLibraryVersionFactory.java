package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.p.LibraryVersionComponent.VersionExtractor;

/**
 * Component factory that creates {@link LibraryVersion} instances with a version read from the
 * {@link Context}.
 */
final class ContextLibraryVersionFactory implements ComponentFactory<LibraryVersion> {

  private final String libraryName;
  private final VersionExtractor<Context> extractor;

  private ContextLibraryVersionFactory(String libraryName, VersionExtractor<Context> extractor) {
    this.libraryName = libraryName;
    this.extractor = extractor;
  }

  /**
   * Each call builds a separate factory, and its extractor runs on every create(), once per
   * instance the container builds.
   */
  public static ComponentFactory<LibraryVersion> forLibrary(
      String libraryName, VersionExtractor<Context> extractor) {
    return new ContextLibraryVersionFactory(libraryName, extractor);
  }

  @Override
  public LibraryVersion create(ComponentContainer container) {
    // LibraryVersionComponent.fromContext lists Context on the component this factory serves.
    Context context = container.get(Context.class);
    // The version is read when the container creates the instance, not when the component is
    // registered.
    String version = extractor.extract(context);
    // A null from the extractor is passed on as the version unchecked, and StringBuilder later
    // appends it as "null".
    return LibraryVersion.create(libraryName, version);
  }
}
