package com.google.firebase.p;

/**
 * A library's name and version, as contributed to the user agent.
 */
final class f {

  private final String a;
  private final String b;

  private f(String libraryName, String version) {
    this.a = libraryName;
    this.b = version;
  }

  static f a(String libraryName, String version) {
    return new f(libraryName, version);
  }

  public String b() {
    return a;
  }

  public String c() {
    return b;
  }
}
