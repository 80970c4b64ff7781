// Stand-in for Firebase's component container as a factory sees it: a() gives the one instance of
// a type (such as the Context), b() the set of all instances of a type.
package com.google.firebase.components;

import java.util.Set;

public interface e {
    <T> T a(Class<T> type);

    <T> Set<T> b(Class<T> type);
}
