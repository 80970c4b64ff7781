// Stand-in for Firebase's component: a() builds one that provides a type, h() one that adds to
// the set of a type, g() one that adds a fixed value to that set.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public final class d_2<T> {

    final Class<T> type;
    final boolean intoSet;
    final List<q> dependencies;
    final h factory;

    private d_2(Builder<T> builder) {
        this.type = builder.type;
        this.intoSet = builder.intoSet;
        this.dependencies = builder.dependencies;
        this.factory = builder.factory;
    }

    public static <T> Builder<T> a(Class<T> type) {
        return new Builder<>(type, false);
    }

    public static <T> Builder<T> h(Class<T> type) {
        return new Builder<>(type, true);
    }

    public static <T> d_2<T> g(T value, Class<T> type) {
        return h(type).f(container -> value).d();
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean intoSet;
        private final List<q> dependencies = new ArrayList<>();
        private h factory;

        private Builder(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder<T> b(q dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> f(h factory) {
            this.factory = factory;
            return this;
        }

        public d_2<T> d() {
            return new d_2<>(this);
        }
    }
}
