/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A handle for moving its owner, at the point its locator gives.
 */
public class MoveHandle implements Handle {
    private final Figure owner;
    private final Locator locator;

    public MoveHandle(Figure owner, Locator locator) {
        this.owner = owner;
        this.locator = locator;
    }

    public Figure getOwner() {
        return owner;
    }

    public Point2D.Double getLocation() {
        return locator.locate(owner);
    }

    public void draw(Graphics2D g) {
        Point2D.Double p = getLocation();
        Rectangle2D.Double r = new Rectangle2D.Double(p.x - 3, p.y - 3, 6, 6);
        g.setColor(Color.white);
        g.fill(r);
        g.setColor(Color.black);
        g.draw(r);
    }
}
