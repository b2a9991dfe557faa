/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMStorable;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The place where a connection attaches to a figure, its owner.
 */
public interface Connector extends DOMStorable {
    public Figure getOwner();

    public boolean contains(Point2D.Double p);

    public Rectangle2D.Double getBounds();

    public Point2D.Double getAnchor();

    /** Returns the point where the connection starts, if this is its start connector. */
    public Point2D.Double findStart(ConnectionFigure connection);

    /** Returns the point where the connection ends, if this is its end connector. */
    public Point2D.Double findEnd(ConnectionFigure connection);

    public void draw(Graphics2D g);
}
