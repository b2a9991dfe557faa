/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A filled and outlined ellipse that fits its bounds.
 */
public class EllipseFigure extends ShapeFigure {
    public EllipseFigure() {
    }

    protected Shape getShape(Rectangle2D.Double r) {
        return new Ellipse2D.Double(r.x, r.y, r.width, r.height);
    }
}
