// Stand-in for Firebase's component factory: a() creates the component's instance in a container.
package com.google.firebase.components;

public interface h {
    Object a(e container);
}
