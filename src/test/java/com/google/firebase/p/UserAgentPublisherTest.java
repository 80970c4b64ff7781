/*
 * Checks four things. The publisher joins the container's pairs with a space. A Context-based
 * version is read when the publisher is first requested, not while the container is built. A
 * container without versions publishes "". KotlinDetector matches the Kotlin standard library on
 * the classpath.
 */
package com.google.firebase.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentPublisherTest {

  @Test
  public void publisherJoinsTheContainersLibraryVersions() {
    Context context = RuntimeEnvironment.getApplication();
    AtomicInteger reads = new AtomicInteger();
    Component<?> fromContext = LibraryVersionComponent.fromContext(
        "name2", c -> reads.incrementAndGet() + "-" + c.getPackageName());
    ComponentRuntime container = ComponentRuntime.builder(Runnable::run)
        .addComponent(Component.of(context, Context.class))
        .addComponent(LibraryVersionComponent.create("name", "1.0"))
        .addComponent(fromContext)
        .addComponent(DefaultUserAgentPublisher.component())
        .build();
    assertEquals(0, reads.get());

    // The container hands the versions over as a set, in no fixed order.
    String userAgent = container.get(UserAgentPublisher.class).getUserAgent();
    assertTrue(userAgent, userAgent.equals("name/1.0 name2/1-com.zenlaria.pmsport")
        || userAgent.equals("name2/1-com.zenlaria.pmsport name/1.0"));
    // No LibraryVersion components means the injected set is empty. If the registry is empty too,
    // getUserAgent returns the empty stored string.
    assertEquals("", ComponentRuntime.builder(Runnable::run)
        .addComponent(DefaultUserAgentPublisher.component())
        .build()
        .get(UserAgentPublisher.class)
        .getUserAgent());
  }

  @Test
  public void kotlinVersionIsTheRunningStandardLibrarys() {
    // The reference value is the Implementation-Version in the manifest of the jar holding
    // kotlin.KotlinVersion.
    assertEquals(kotlin.KotlinVersion.class.getPackage().getImplementationVersion(),
        KotlinDetector.detectVersion());
  }
}
