/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A diamond whose corners are the middles of the edges of its bounds.
 */
public class DiamondFigure extends ShapeFigure {
    /**
     * True makes the diamond a square turned by 45 degrees that encloses the rectangle given to
     * setBounds; getBounds then returns the bounds of that square.
     */
    public static final Attribute<Boolean> IS_QUADRATIC = new Attribute<>("isQuadratic", false);

    public DiamondFigure() {
    }

    public Rectangle2D.Double getBounds() {
        Rectangle2D.Double r = super.getBounds();
        if (Boolean.TRUE.equals(getAttribute(IS_QUADRATIC))) {
            double side = r.width + r.height;
            r = new Rectangle2D.Double(r.getCenterX() - side / 2, r.getCenterY() - side / 2, side, side);
        }
        return r;
    }

    protected Shape getShape(Rectangle2D.Double r) {
        Path2D.Double p = new Path2D.Double();
        p.moveTo(r.getCenterX(), r.y);
        p.lineTo(r.getMaxX(), r.getCenterY());
        p.lineTo(r.getCenterX(), r.getMaxY());
        p.lineTo(r.x, r.getCenterY());
        p.closePath();
        return p;
    }
}
