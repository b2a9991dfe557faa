/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named property of a figure with a default value. The figure keeps the values: set and get go
 * through its setAttribute and getAttribute.
 */
public class Attribute<T> {
    private static final Map<String, Attribute<?>> byKey = new ConcurrentHashMap<>();
    private final String key;
    private final T defaultValue;

    /** Creates the attribute and registers it under its key, for reading stored figures. */
    public Attribute(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        byKey.put(key, this);
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /** Sets the value on the figure; the figure ignores it while the attribute is disabled. */
    public void set(Figure figure, T value) {
        figure.setAttribute(this, value);
    }

    public T get(Figure figure) {
        return figure.getAttribute(this);
    }

    /** Returns the attribute with the key, or null if there is none. */
    public static Attribute<?> forKey(String key) {
        // Touching the classes that define attributes loads them, which registers their attributes.
        if (Attributes.TEXT == null || LocatorLayouter.LAYOUT_LOCATOR == null || DiamondFigure.IS_QUADRATIC == null) {
            throw new IllegalStateException();
        }
        return byKey.get(key);
    }
}
