/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.Action;
import javax.swing.undo.UndoableEdit;

/**
 * Base of the figures: keeps the listeners, the drawing and the attribute values, some of which
 * may be disabled.
 */
public abstract class AttributedFigure implements Figure {
    private List<FigureListener> listeners = new ArrayList<>();
    private Drawing drawing;
    private Map<Attribute<?>, Object> attributes = new LinkedHashMap<>();
    private Set<Attribute<?>> disabled = new HashSet<>();
    private int changeDepth;

    public void addFigureListener(FigureListener l) {
        listeners.add(l);
    }

    public void removeFigureListener(FigureListener l) {
        listeners.remove(l);
    }

    private void fire(BiConsumer<FigureListener, FigureEvent> method, FigureEvent e) {
        new ArrayList<>(listeners).forEach(l -> method.accept(l, e));
    }

    public Drawing getDrawing() {
        return drawing;
    }

    public void addNotify(Drawing drawing) {
        this.drawing = drawing;
        fire(FigureListener::figureAdded, new FigureEvent(this));
    }

    public void removeNotify(Drawing drawing) {
        fire(FigureListener::figureRemoved, new FigureEvent(this));
        this.drawing = null;
    }

    public void willChange() {
        changeDepth++;
    }

    public void changed() {
        changeDepth = Math.max(0, changeDepth - 1);
        if (changeDepth == 0) {
            fire(FigureListener::figureChanged, new FigureEvent(this));
        }
    }

    /** Asks the drawing, which listens to its figures, to remove this figure. */
    public void fireFigureRequestRemove() {
        fire(FigureListener::figureRequestRemove, new FigureEvent(this));
    }

    /** Passes the edit to the undoable edit listeners of the drawing, if there is one. */
    public void fireUndoableEditHappened(UndoableEdit edit) {
        if (drawing != null) {
            drawing.fireUndoableEditHappened(edit);
        }
    }

    /**
     * Sets the value through basicSetAttribute if the attribute is enabled, and tells the
     * listeners figureAttributeChanged if the value differs from the one before.
     */
    public <T> void setAttribute(Attribute<T> key, T value) {
        if (disabled.contains(key)) {
            return;
        }
        Object oldValue = getAttribute(key);
        willChange();
        basicSetAttribute(key, value);
        changed();
        if (!Objects.deepEquals(oldValue, value)) {
            fire(FigureListener::figureAttributeChanged, new FigureEvent(this, key, oldValue, value));
        }
    }

    /** Stores the value, enabled or not, and tells nobody. */
    public void basicSetAttribute(Attribute<?> key, Object value) {
        attributes.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(Attribute<T> key) {
        return attributes.containsKey(key) ? (T) attributes.get(key) : key.getDefaultValue();
    }

    /** A disabled attribute is refused by setAttribute and not written by writeAttributes. */
    public void setAttributeEnabled(Attribute<?> key, boolean enabled) {
        if (enabled) {
            disabled.remove(key);
        } else {
            disabled.add(key);
        }
    }

    /**
     * Writes the enabled attributes that have a value into a child element "attributes", as pairs
     * of key and value. Values of a type the output cannot store are left out.
     */
    protected void writeAttributes(DOMOutput out) {
        out.addElement("attributes");
        attributes.forEach((key, v) -> {
            if (!disabled.contains(key) && (v == null || v instanceof String || v instanceof Number
                    || v instanceof Boolean || v instanceof Color || v instanceof Enum
                    || v instanceof double[] || v instanceof DOMStorable)) {
                out.writeObject(key.getKey());
                out.writeObject(v);
            }
        });
        out.closeElement();
    }

    @SuppressWarnings("unchecked")
    protected void readAttributes(DOMInput in) {
        in.openElement("attributes");
        int n = in.getElementCount();
        for (int i = 0; i + 1 < n; i += 2) {
            Attribute<Object> key = (Attribute<Object>) Attribute.forKey((String) in.readObject(i));
            Object value = in.readObject(i + 1);
            if (key != null) {
                setAttribute(key, value);
            }
        }
        in.closeElement();
    }

    public void write(DOMOutput out) {
        writeAttributes(out);
    }

    public void read(DOMInput in) {
        readAttributes(in);
    }

    /** Returns the area that the stroke attributes paint along the shape, to be filled. */
    protected Shape getStrokedShape(Shape shape) {
        Double width = getAttribute(Attributes.STROKE_WIDTH);
        Double miter = getAttribute(Attributes.STROKE_MITER_LIMIT_FACTOR);
        Integer join = getAttribute(Attributes.STROKE_JOIN);
        double[] d = getAttribute(Attributes.STROKE_DASHES);
        double w = width == null ? 1 : width;
        float[] dashes = d != null && Arrays.stream(d).sum() > 0 ? new float[d.length] : null;
        for (int i = 0; dashes != null && i < d.length; i++) {
            dashes[i] = (float) d[i];
        }
        float m = (float) Math.max(1, miter == null ? 1 : miter * w);
        int j = join == null ? BasicStroke.JOIN_MITER : join;
        if (getAttribute(Attributes.STROKE_TYPE) != Attributes.StrokeType.DOUBLE) {
            return new BasicStroke((float) w, BasicStroke.CAP_BUTT, j, m, dashes, 0).createStrokedShape(shape);
        }
        // Two lines: the whole width minus the gap between them.
        double total = Attributes.getStrokeTotalWidth(this);
        Area a = new Area(new BasicStroke((float) total, BasicStroke.CAP_BUTT, j, m, dashes, 0)
                .createStrokedShape(shape));
        a.subtract(new Area(new BasicStroke((float) (total - 2 * w), BasicStroke.CAP_BUTT, j, m, dashes, 0)
                .createStrokedShape(shape)));
        return a;
    }

    /** Returns the rectangle grown by d on each side, or shrunk if d is negative. */
    static Rectangle2D.Double grow(Rectangle2D r, double d) {
        return new Rectangle2D.Double(r.getX() - d, r.getY() - d,
                Math.max(0, r.getWidth() + 2 * d), Math.max(0, r.getHeight() + 2 * d));
    }

    public boolean contains(Point2D.Double p) {
        return getBounds().contains(p);
    }

    public Collection<Figure> getDecomposition() {
        return new LinkedList<>(List.of(this));
    }

    public int getLayer() {
        return 0;
    }

    public Collection<Action> getActions(Point2D.Double p) {
        return new LinkedList<>();
    }

    public Collection<Handle> createHandles(int detailLevel) {
        return new LinkedList<>();
    }

    public Connector findConnector(Point2D.Double p, ConnectionFigure prototype) {
        return contains(p) ? new ChopBoxConnector(this) : null;
    }

    public Connector findCompatibleConnector(Connector c, boolean isStart) {
        return new ChopBoxConnector(this);
    }

    public Figure getDecorator() {
        return null;
    }

    /** Returns a copy with the same attribute values, no listeners and no drawing. */
    public AttributedFigure clone() {
        try {
            AttributedFigure that = (AttributedFigure) super.clone();
            that.listeners = new ArrayList<>();
            that.drawing = null;
            that.changeDepth = 0;
            that.attributes = new LinkedHashMap<>(attributes);
            that.disabled = new HashSet<>(disabled);
            return that;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
