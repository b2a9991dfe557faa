/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMStorable;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A mark drawn at an end of a line, such as an arrow tip.
 */
public interface LineDecoration extends DOMStorable {
    /** Draws the mark for figure f at tip, on a line that arrives there from the point from. */
    public void draw(Graphics2D g, Figure f, Point2D.Double tip, Point2D.Double from);
}
