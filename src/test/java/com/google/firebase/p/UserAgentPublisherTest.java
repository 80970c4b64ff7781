package com.google.firebase.p;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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
    com.google.firebase.components.d_2<?> fromContext =
        h.b("name2", c -> reads.incrementAndGet() + "-" + c.getPackageName());
    ComponentRuntime container = new ComponentRuntime(context, h.a("name", "1.0"), fromContext, c_2.b());
    assertEquals(0, reads.get());

    assertEquals("name/1.0 name2/1-com.zenlaria.pmsport", container.a(i.class).a());
    assertEquals("", new ComponentRuntime(context, c_2.b()).a(i.class).a());
  }

  @Test
  public void kotlinVersionIsTheRunningStandardLibrarys() {
    assertEquals(kotlin.KotlinVersion.class.getPackage().getImplementationVersion(), e.a());
  }
}
