/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A connector that attaches where the line toward the other end's centre leaves the box of the
 * bounds, outline included.
 */
public class ChopBoxConnector extends AbstractConnector {
    public ChopBoxConnector() {
    }

    public ChopBoxConnector(Figure owner) {
        super(owner);
    }

    protected Point2D.Double findPoint(ConnectionFigure connection) {
        Rectangle2D.Double r = getChopBounds();
        Point2D.Double t = getTarget(connection);
        double dx = t.x - r.getCenterX();
        double dy = t.y - r.getCenterY();
        double f = dx == 0 && dy == 0 ? 0 : chopFactor(r.width / 2, r.height / 2, Math.abs(dx), Math.abs(dy));
        return new Point2D.Double(r.getCenterX() + f * dx, r.getCenterY() + f * dy);
    }

    /**
     * Returns the factor by which (dx, dy) from the centre reaches the edge of the shape with half
     * width a and half height b; dx and dy are not negative and not both zero.
     */
    protected double chopFactor(double a, double b, double dx, double dy) {
        return Math.min(dx == 0 ? Double.MAX_VALUE : a / dx, dy == 0 ? Double.MAX_VALUE : b / dy);
    }
}
