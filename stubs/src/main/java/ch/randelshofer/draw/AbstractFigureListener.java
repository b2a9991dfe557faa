/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

/**
 * A FigureListener whose methods do nothing, for subclasses to override.
 */
public class AbstractFigureListener implements FigureListener {
    public void figureAttributeChanged(FigureEvent e) {
    }

    public void figureChanged(FigureEvent e) {
    }

    public void figureAdded(FigureEvent e) {
    }

    public void figureRemoved(FigureEvent e) {
    }

    public void figureRequestRemove(FigureEvent e) {
    }
}
