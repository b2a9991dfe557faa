/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A filled and outlined rectangle.
 */
public class RectangleFigure extends ShapeFigure {
    public RectangleFigure() {
    }

    protected Shape getShape(Rectangle2D.Double r) {
        return r;
    }
}
