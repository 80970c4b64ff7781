package com.google.firebase.p;

/**
 * Detects the version of the Kotlin standard library available at runtime.
 */
public final class KotlinDetector {

  /** Returns the Kotlin version, or null when the Kotlin standard library is missing. */
  public static String detectVersion() {
    String kotlinVersion;
    try {
      // Loading KotlinVersion fails with NoClassDefFoundError when the library is absent at
      // runtime.
      kotlinVersion = kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      kotlinVersion = null;
    }
    return kotlinVersion;
  }
}
