/*
 * Produces a user-agent string of "name/version" pairs separated by single spaces. The constructor
 * formats the LibraryVersion set that the container injects, once, and keeps the result.
 * getUserAgent returns that stored string. When the shared GlobalLibraryVersionRegistry holds
 * entries at call time, it adds a space and those pairs. component() declares that the publisher
 * needs every LibraryVersion component and that UserAgentPublisherFactory builds it.
 */
package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of the {@link UserAgentPublisher} interface.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String libraryVersionsUserAgent;
  private final GlobalLibraryVersionRegistry registry;

  DefaultUserAgentPublisher(
      Set<LibraryVersion> libraries, GlobalLibraryVersionRegistry registry) {
    // Computed once here from the injected set; later calls to getUserAgent() reuse this string
    // rather than walking that set again.
    this.libraryVersionsUserAgent = toUserAgent(libraries);
    this.registry = registry;
  }

  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(UserAgentPublisherFactory.getInstance())
        .build();
  }

  @Override
  public String getUserAgent() {
    final Set<LibraryVersion> libraries = registry.getRegisteredVersions();
    // With nothing registered, the stored string is returned as is, so no trailing space is added.
    if (libraries.isEmpty()) {
      return libraryVersionsUserAgent;
    } else {
      return libraryVersionsUserAgent + " " + toUserAgent(registry.getRegisteredVersions());
    }
  }

  private static String toUserAgent(Set<LibraryVersion> container) {
    final StringBuilder builder = new StringBuilder();

    // A space goes in only when another element follows. {a/1, b/2} gives "a/1 b/2", one element
    // gives "a/1", and an empty set gives "". The order follows the set's iteration order.
    for (Iterator<LibraryVersion> iterator = container.iterator(); iterator.hasNext(); ) {
      final LibraryVersion library = iterator.next();
      builder.append(library.getLibraryName());
      builder.append('/');
      builder.append(library.getVersion());

      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }
}
