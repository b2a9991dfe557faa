/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Places each child where the Locator in its LAYOUT_LOCATOR attribute puts it; children without
 * one stay where they are.
 */
public class LocatorLayouter implements Layouter {
    public static final Attribute<Locator> LAYOUT_LOCATOR = new Attribute<>("layoutLocator", null);

    public LocatorLayouter() {
    }

    public void layout(Figure owner, List<Figure> children) {
        for (Figure child : children) {
            Locator locator = child.getAttribute(LAYOUT_LOCATOR);
            if (locator != null) {
                Rectangle2D.Double r = child.getBounds();
                Point2D.Double p = locator.locate(owner, child);
                child.setBounds(p, new Point2D.Double(p.x + r.width, p.y + r.height));
            }
        }
    }
}
