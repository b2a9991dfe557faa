/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A line end drawn as a path, in whose coordinates the tip is at 0,0 and the line runs along the
 * positive y axis. write stores the flags only; subclasses store what builds their path.
 */
public class GeneralPathTip implements LineDecoration {
    protected GeneralPath path;
    private boolean isFilled;
    private boolean isStroked;
    private boolean isSolid;

    /**
     * isFilled fills the path, with the stroke colour if isSolid, else with the fill colour;
     * isStroked outlines it with the stroke colour. The radius is not used.
     */
    public GeneralPathTip(GeneralPath path, double radius, boolean isFilled, boolean isStroked, boolean isSolid) {
        this.path = path;
        this.isFilled = isFilled;
        this.isStroked = isStroked;
        this.isSolid = isSolid;
    }

    public void draw(Graphics2D g, Figure f, Point2D.Double tip, Point2D.Double from) {
        AffineTransform tx = AffineTransform.getTranslateInstance(tip.x, tip.y);
        tx.rotate(Math.atan2(from.y - tip.y, from.x - tip.x) - Math.PI / 2);
        Shape s = tx.createTransformedShape(path);
        Color stroke = f.getAttribute(Attributes.STROKE_COLOR);
        Color fill = isSolid ? stroke : f.getAttribute(Attributes.FILL_COLOR);
        if (isFilled && fill != null) {
            g.setColor(fill);
            g.fill(s);
        }
        Double w = f.getAttribute(Attributes.STROKE_WIDTH);
        if (isStroked && stroke != null && w != null) {
            g.setColor(stroke);
            g.fill(new BasicStroke(w.floatValue()).createStrokedShape(s));
        }
    }

    public void write(DOMOutput out) {
        out.addAttribute("filled", isFilled);
        out.addAttribute("stroked", isStroked);
        out.addAttribute("solid", isSolid);
    }

    public void read(DOMInput in) {
        isFilled = in.getAttribute("filled", true);
        isStroked = in.getAttribute("stroked", false);
        isSolid = in.getAttribute("solid", true);
    }
}
