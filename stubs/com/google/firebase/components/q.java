// Stand-in for Firebase's component dependency: i() on one instance of a type, j() on the set of
// all its instances.
package com.google.firebase.components;

public final class q {

    final Class<?> type;
    final boolean set;

    private q(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static q i(Class<?> type) {
        return new q(type, false);
    }

    public static q j(Class<?> type) {
        return new q(type, true);
    }
}
