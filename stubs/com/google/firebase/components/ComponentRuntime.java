// Stand-in for Firebase's component runtime: holds the Context and the components, creates each
// instance once through its factory, and gives a factory the Context and the sets it asks for.
package com.google.firebase.components;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentRuntime implements e {

    private final Context context;
    private final List<d_2<?>> components;
    private final Map<d_2<?>, Object> instances = new HashMap<>();

    public ComponentRuntime(Context context, d_2<?>... components) {
        this.context = context;
        this.components = Arrays.asList(components);
    }

    @Override
    public <T> T a(Class<T> type) {
        if (type == Context.class) {
            return type.cast(context);
        }
        for (d_2<?> component : components) {
            if (!component.intoSet && component.type == type) {
                return type.cast(instance(component));
            }
        }
        throw new IllegalArgumentException("No component provides " + type.getName());
    }

    @Override
    public <T> Set<T> b(Class<T> type) {
        Set<T> all = new LinkedHashSet<>();
        for (d_2<?> component : components) {
            if (component.intoSet && component.type == type) {
                all.add(type.cast(instance(component)));
            }
        }
        return all;
    }

    private Object instance(d_2<?> component) {
        Object instance = instances.get(component);
        if (instance == null) {
            instance = component.factory.a(this);
            instances.put(component, instance);
        }
        return instance;
    }
}
