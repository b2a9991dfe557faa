/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMStorable;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.Action;

/**
 * A graphical element of a drawing.
 */
public interface Figure extends DOMStorable, Cloneable {
    public void addFigureListener(FigureListener l);

    public void removeFigureListener(FigureListener l);

    public Drawing getDrawing();

    /** Called by the drawing that adds the figure. */
    public void addNotify(Drawing drawing);

    /** Called by the drawing that removes the figure. */
    public void removeNotify(Drawing drawing);

    /** Opens a change, which changed closes; the listeners hear of the outermost one. */
    public void willChange();

    public void changed();

    public Rectangle2D.Double getBounds();

    public void setBounds(Point2D.Double anchor, Point2D.Double lead);

    public boolean contains(Point2D.Double p);

    /** Sets an attribute, if it is enabled, and tells the listeners. */
    public <T> void setAttribute(Attribute<T> key, T value);

    public <T> T getAttribute(Attribute<T> key);

    /** Returns the figure itself and the figures it is made of. */
    public Collection<Figure> getDecomposition();

    public int getLayer();

    public Collection<Action> getActions(Point2D.Double p);

    public Collection<Handle> createHandles(int detailLevel);

    public Connector findConnector(Point2D.Double p, ConnectionFigure prototype);

    /** Returns a connector of this figure that can replace the given one. */
    public Connector findCompatibleConnector(Connector c, boolean isStart);

    public Figure getDecorator();

    public void draw(Graphics2D g);

    /** Returns a copy with no listeners and no drawing. */
    public Figure clone();
}
