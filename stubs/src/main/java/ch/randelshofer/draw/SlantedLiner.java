/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A liner whose path leaves each end horizontally for a fixed length and runs straight between;
 * ends that are closer than twice that length are joined by a straight line.
 */
public class SlantedLiner implements Liner {
    private double slantSize;

    public SlantedLiner() {
        this(20);
    }

    public SlantedLiner(double slantSize) {
        this.slantSize = slantSize;
    }

    public List<Point2D.Double> lineout(Point2D.Double start, Point2D.Double end) {
        List<Point2D.Double> points = new ArrayList<>();
        points.add(new Point2D.Double(start.x, start.y));
        double dx = end.x - start.x;
        if (Math.abs(dx) > 2 * slantSize) {
            double s = Math.signum(dx) * slantSize;
            points.add(new Point2D.Double(start.x + s, start.y));
            points.add(new Point2D.Double(end.x - s, end.y));
        }
        points.add(new Point2D.Double(end.x, end.y));
        return points;
    }

    public void write(DOMOutput out) {
        out.addAttribute("slant", slantSize);
    }

    public void read(DOMInput in) {
        slantSize = in.getAttribute("slant", 20d);
    }
}
