/*
 * The container calls this single stateless factory instance to build the publisher. Each call
 * passes the container's LibraryVersion set, resolved at that moment, and the process-wide
 * registry singleton.
 */
package com.google.firebase.p;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory that creates {@link UserAgentPublisher} instances.
 */
final class UserAgentPublisherFactory implements ComponentFactory<UserAgentPublisher> {

  private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

  private UserAgentPublisherFactory() {}

  public static ComponentFactory<UserAgentPublisher> getInstance() {
    return INSTANCE;
  }

  @Override
  public UserAgentPublisher create(ComponentContainer container) {
    return new DefaultUserAgentPublisher(
        container.setOf(LibraryVersion.class),
        GlobalLibraryVersionRegistry.getInstance());
  }
}
