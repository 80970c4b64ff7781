/*
 * Builds a container holding the application Context, a fixed Kotlin version, a version read from
 * the app's package info, and the publisher. It then prints the user agent the publisher returns.
 */
package com.google.firebase.p;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example (README): a container with two library-version components and the
 * user-agent publisher, printing the user agent it publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

  @Test
  public void printUserAgent() {
    Context context = RuntimeEnvironment.getApplication();
    // Runnable::run makes the container's executor run its work on the calling thread.
    ComponentRuntime container = ComponentRuntime.builder(Runnable::run)
        .addComponent(Component.of(context, Context.class))
        .addComponent(LibraryVersionComponent.create("kotlin", KotlinDetector.detectVersion()))
        .addComponent(LibraryVersionComponent.fromContext("app", c -> {
          try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
          } catch (PackageManager.NameNotFoundException ex) {
            // A missing package gives a null version. StringBuilder.append writes that as "null",
            // so the entry reads "app/null".
            return null;
          }
        }))
        .addComponent(DefaultUserAgentPublisher.component())
        .build();
    // The publisher, and with it each library version, is resolved here on first get.
    System.out.println("User agent: " + container.get(UserAgentPublisher.class).getUserAgent());
  }
}
