package com.google.firebase.p;

/**
 * A library's name and version, as contributed to the user agent.
 */
final class LibraryVersion {

  private final String libraryName;
  private final String version;

  private LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  /**
   * Neither value is checked, and no equals or hashCode is defined, so sets keep equal pairs
   * apart.
   */
  static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersion(libraryName, version);
  }

  public String getLibraryName() {
    return libraryName;
  }

  public String getVersion() {
    return version;
  }
}
