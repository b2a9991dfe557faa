/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Gives a point relative to a figure.
 */
public interface Locator {
    public Point2D.Double locate(Figure owner);

    /** Returns the top left corner for the label: here so that the label is centred on the point. */
    public default Point2D.Double locate(Figure owner, Figure label) {
        Point2D.Double p = locate(owner);
        Rectangle2D.Double r = label.getBounds();
        return new Point2D.Double(p.x - r.width / 2, p.y - r.height / 2);
    }
}
