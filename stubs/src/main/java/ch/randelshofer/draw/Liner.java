/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMStorable;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Lays out the path of a connection between its two end points.
 */
public interface Liner extends DOMStorable {
    /** Returns the points of the path, from start to end, both included. */
    public List<Point2D.Double> lineout(Point2D.Double start, Point2D.Double end);
}
