/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Gives the point at a relative position in the bounds of the figure's decorator (of the figure
 * itself if it has none): 0 is the left or top edge, 1 the right or bottom edge.
 */
public class RelativeDecoratorLocator implements Locator {
    private final double relX;
    private final double relY;
    private final boolean isQuadratic;

    /** isQuadratic measures in the square with the larger side of the bounds, at their centre. */
    public RelativeDecoratorLocator(double relX, double relY, boolean isQuadratic) {
        this.relX = relX;
        this.relY = relY;
        this.isQuadratic = isQuadratic;
    }

    public Point2D.Double locate(Figure owner) {
        Figure d = owner.getDecorator();
        Rectangle2D.Double r = (d != null ? d : owner).getBounds();
        if (isQuadratic) {
            double side = Math.max(r.width, r.height);
            r = new Rectangle2D.Double(r.getCenterX() - side / 2, r.getCenterY() - side / 2, side, side);
        }
        return new Point2D.Double(r.x + relX * r.width, r.y + relY * r.height);
    }

    public static Locator northEast() {
        return new RelativeDecoratorLocator(1, 0, false);
    }

    public static Locator northWest() {
        return new RelativeDecoratorLocator(0, 0, false);
    }

    public static Locator southEast() {
        return new RelativeDecoratorLocator(1, 1, false);
    }

    public static Locator southWest() {
        return new RelativeDecoratorLocator(0, 1, false);
    }

    public static Locator south() {
        return new RelativeDecoratorLocator(0.5, 1, false);
    }
}
