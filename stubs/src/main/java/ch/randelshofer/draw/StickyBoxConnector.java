/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

/**
 * A box connector for stored drawings; it attaches like a ChopBoxConnector.
 */
public class StickyBoxConnector extends ChopBoxConnector {
    public StickyBoxConnector() {
    }

    public StickyBoxConnector(Figure owner) {
        super(owner);
    }
}
