/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.util.List;

/**
 * Places the children of a figure.
 */
public interface Layouter {
    public void layout(Figure owner, List<Figure> children);
}
