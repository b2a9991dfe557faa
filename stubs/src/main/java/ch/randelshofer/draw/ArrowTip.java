/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.geom.GeneralPath;

/**
 * An arrow tip: two wings at outerRadius from the tip, angle away from the line on either side,
 * joined through the point at innerRadius on the line.
 */
public class ArrowTip extends GeneralPathTip {
    private double angle;
    private double outerRadius;
    private double innerRadius;

    /** Creates a filled, solid arrow tip. */
    public ArrowTip() {
        this(0.35, 12, 11.3, true, false, true);
    }

    public ArrowTip(double angle, double outerRadius, double innerRadius,
            boolean isFilled, boolean isStroked, boolean isSolid) {
        super(null, outerRadius, isFilled, isStroked, isSolid);
        setRadii(angle, outerRadius, innerRadius);
    }

    private void setRadii(double angle, double outerRadius, double innerRadius) {
        this.angle = angle;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        double x = outerRadius * Math.sin(angle);
        double y = outerRadius * Math.cos(angle);
        path = new GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(x, y);
        path.lineTo(0, innerRadius);
        path.lineTo(-x, y);
        path.closePath();
    }

    public void write(DOMOutput out) {
        super.write(out);
        out.addAttribute("angle", angle);
        out.addAttribute("outer", outerRadius);
        out.addAttribute("inner", innerRadius);
    }

    public void read(DOMInput in) {
        super.read(in);
        setRadii(in.getAttribute("angle", 0.35), in.getAttribute("outer", 12d), in.getAttribute("inner", 11.3));
    }
}
