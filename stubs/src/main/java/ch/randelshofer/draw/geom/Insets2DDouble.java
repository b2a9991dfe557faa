/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw.geom;

/**
 * Insets with double precision: the space kept free at each side of a rectangle.
 */
public class Insets2DDouble {
    public double top, left, bottom, right;

    public Insets2DDouble(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
