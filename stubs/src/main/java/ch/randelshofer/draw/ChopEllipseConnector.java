/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

/**
 * A connector whose connection attaches where the line toward the other end's centre leaves the
 * ellipse that fits the bounds.
 */
public class ChopEllipseConnector extends ChopBoxConnector {
    public ChopEllipseConnector() {
    }

    public ChopEllipseConnector(Figure owner) {
        super(owner);
    }

    protected double chopFactor(double a, double b, double dx, double dy) {
        return a == 0 || b == 0 ? 0 : 1 / Math.sqrt((dx / a) * (dx / a) + (dy / b) * (dy / b));
    }
}
