/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the figures that fill and outline a shape laid into their bounds. No shape figure is
 * stored by the factory, so write stores the attributes only.
 */
abstract class ShapeFigure extends AttributedFigure {
    protected Rectangle2D.Double rectangle = new Rectangle2D.Double();

    /** Returns the shape laid into the rectangle. */
    protected abstract Shape getShape(Rectangle2D.Double r);

    public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
        willChange();
        rectangle.setFrameFromDiagonal(anchor, lead);
        changed();
    }

    public Rectangle2D.Double getBounds() {
        return (Rectangle2D.Double) rectangle.clone();
    }

    /** Tests the shape out to the outer edge of its outline. */
    public boolean contains(Point2D.Double p) {
        return getShape(grow(getBounds(), Attributes.getStrokeOuterOffset(this))).contains(p);
    }

    public void draw(Graphics2D g) {
        double total = Attributes.getStrokeTotalWidth(this);
        double centre = Attributes.getStrokeOuterOffset(this) - total / 2;
        Color fill = getAttribute(Attributes.FILL_COLOR);
        if (fill != null) {
            boolean under = Boolean.TRUE.equals(getAttribute(Attributes.FILL_UNDER_STROKE));
            g.setColor(fill);
            g.fill(getShape(grow(getBounds(), under ? centre : centre - total / 2)));
        }
        Color stroke = getAttribute(Attributes.STROKE_COLOR);
        if (stroke != null && total > 0) {
            g.setColor(stroke);
            g.fill(getStrokedShape(getShape(grow(getBounds(), centre))));
        }
    }

    public ShapeFigure clone() {
        ShapeFigure that = (ShapeFigure) super.clone();
        that.rectangle = (Rectangle2D.Double) rectangle.clone();
        return that;
    }
}
