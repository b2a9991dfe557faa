/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.util.EventObject;

/**
 * A change of a figure; for an attribute change also the attribute and its values.
 */
@SuppressWarnings("serial")
public class FigureEvent extends EventObject {
    private final Attribute<?> attribute;
    private final Object oldValue;
    private final Object newValue;

    public FigureEvent(Figure source) {
        this(source, null, null, null);
    }

    public FigureEvent(Figure source, Attribute<?> attribute, Object oldValue, Object newValue) {
        super(source);
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Figure getFigure() {
        return (Figure) getSource();
    }

    public Attribute<?> getAttribute() {
        return attribute;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
