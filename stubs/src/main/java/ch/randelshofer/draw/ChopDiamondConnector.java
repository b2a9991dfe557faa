/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

/**
 * A connector whose connection attaches where the line toward the other end's centre leaves the
 * diamond through the middles of the edges of the bounds.
 */
public class ChopDiamondConnector extends ChopBoxConnector {
    public ChopDiamondConnector() {
    }

    public ChopDiamondConnector(Figure owner) {
        super(owner);
    }

    protected double chopFactor(double a, double b, double dx, double dy) {
        return a == 0 || b == 0 ? 0 : 1 / (dx / a + dy / b);
    }
}
