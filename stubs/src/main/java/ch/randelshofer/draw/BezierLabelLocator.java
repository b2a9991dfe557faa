/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Gives the point at a relative position along a connection's path (0 start, 1 end), moved by a
 * distance at an angle to the path's direction there; -PI/2 is to the left of the direction.
 */
public class BezierLabelLocator implements Locator, DOMStorable {
    private double relativePosition;
    private double angle;
    private double distance;

    public BezierLabelLocator() {
        this(0.5, 0, 0);
    }

    public BezierLabelLocator(double relativePosition, double angle, double distance) {
        this.relativePosition = relativePosition;
        this.angle = angle;
        this.distance = distance;
    }

    public Point2D.Double locate(Figure owner) {
        return locate(owner, 0, 0);
    }

    /** Places the label beside the point, on the side the angle points to. */
    public Point2D.Double locate(Figure owner, Figure label) {
        Rectangle2D.Double r = label.getBounds();
        Point2D.Double p = locate(owner, r.width, r.height);
        p.setLocation(p.x - r.width / 2, p.y - r.height / 2);
        return p;
    }

    /** Returns the point moved further by half of w and h; the centre if owner is no connection. */
    private Point2D.Double locate(Figure owner, double w, double h) {
        Rectangle2D.Double r = owner.getBounds();
        double x = r.getCenterX();
        double y = r.getCenterY();
        double dir = 0;
        if (owner instanceof ConnectionFigure) {
            List<Point2D.Double> p = ((ConnectionFigure) owner).getPoints();
            double left = 0;
            for (int i = 1; i < p.size(); i++) {
                left += p.get(i - 1).distance(p.get(i)) * relativePosition;
            }
            for (int i = 1; i < p.size(); i++) {
                Point2D.Double a = p.get(i - 1);
                Point2D.Double b = p.get(i);
                double d = a.distance(b);
                if (left <= d || i == p.size() - 1) {
                    double f = d == 0 ? 0 : Math.max(0, Math.min(1, left / d));
                    x = a.x + f * (b.x - a.x);
                    y = a.y + f * (b.y - a.y);
                    dir = Math.atan2(b.y - a.y, b.x - a.x);
                    break;
                }
                left -= d;
            }
        }
        return new Point2D.Double(x + Math.cos(dir + angle) * (distance + w / 2),
                y + Math.sin(dir + angle) * (distance + h / 2));
    }

    public void write(DOMOutput out) {
        out.addAttribute("relativePosition", relativePosition);
        out.addAttribute("angle", angle);
        out.addAttribute("distance", distance);
    }

    public void read(DOMInput in) {
        relativePosition = in.getAttribute("relativePosition", 0.5);
        angle = in.getAttribute("angle", 0d);
        distance = in.getAttribute("distance", 0d);
    }
}
