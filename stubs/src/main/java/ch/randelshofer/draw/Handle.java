/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A mark at a point of a figure.
 */
public interface Handle {
    public Figure getOwner();

    public Point2D.Double getLocation();

    public void draw(Graphics2D g);
}
