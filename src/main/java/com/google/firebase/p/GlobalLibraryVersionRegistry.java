package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class that is responsible for the list of registered libraries versions.
 */
public class GlobalLibraryVersionRegistry {

  /**
   * Accessed under its own monitor, as getRegisteredVersions shows.
   */
  private final Set<LibraryVersion> versions = new HashSet<>();
  /**
   * Volatile so the double-checked lock below hands other threads a fully built instance.
   */
  private static volatile GlobalLibraryVersionRegistry instance;

  /**
   * Package-private, so this package can build registries apart from the shared one.
   */
  GlobalLibraryVersionRegistry() {}

  public static GlobalLibraryVersionRegistry getInstance() {
    // One volatile read into a local serves the common, already-built path.
    GlobalLibraryVersionRegistry result = instance;
    if (result == null) {
      synchronized (GlobalLibraryVersionRegistry.class) {
        result = instance;
        if (result == null) {
          instance = result = new GlobalLibraryVersionRegistry();
        }
      }
    }
    return result;
  }

  /** Returns the registered set of libraries. */
  Set<LibraryVersion> getRegisteredVersions() {
    // The lock covers only creating the view; reads through the view are not under it.
    synchronized (versions) {
      // Read-only view of the live set, so callers cannot modify it.
      return Collections.unmodifiableSet(versions);
    }
  }
}
