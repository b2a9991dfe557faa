/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A triangle that fits its bounds, its tip pointing in one direction.
 */
public class TriangleFigure extends ShapeFigure {
    /** The side of the bounds where the tip is. */
    public enum Direction { NORTH, EAST, SOUTH, WEST }

    private final Direction direction;

    public TriangleFigure(Direction direction) {
        this.direction = direction;
    }

    protected Shape getShape(Rectangle2D.Double r) {
        double[] xy = switch (direction) {
            case SOUTH -> new double[]{r.x, r.y, r.getMaxX(), r.y, r.getCenterX(), r.getMaxY()};
            case EAST -> new double[]{r.x, r.y, r.getMaxX(), r.getCenterY(), r.x, r.getMaxY()};
            case WEST -> new double[]{r.getMaxX(), r.y, r.getMaxX(), r.getMaxY(), r.x, r.getCenterY()};
            default -> new double[]{r.getCenterX(), r.y, r.getMaxX(), r.getMaxY(), r.x, r.getMaxY()};
        };
        Path2D.Double p = new Path2D.Double();
        p.moveTo(xy[0], xy[1]);
        p.lineTo(xy[2], xy[3]);
        p.lineTo(xy[4], xy[5]);
        p.closePath();
        return p;
    }
}
