package com.google.firebase.p;

/**
 * Provides the user agent of the libraries present in the container.
 */
public interface UserAgentPublisher {

  /** Returns the libraries' name/version pairs joined by spaces. */
  String getUserAgent();
}
