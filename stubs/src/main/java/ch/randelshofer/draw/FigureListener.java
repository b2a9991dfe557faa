/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.util.EventListener;

/**
 * Listens to the changes of a figure.
 */
public interface FigureListener extends EventListener {
    /** The event carries the attribute and its old and new value. */
    public void figureAttributeChanged(FigureEvent e);

    /** The figure's outermost change ended. */
    public void figureChanged(FigureEvent e);

    public void figureAdded(FigureEvent e);

    public void figureRemoved(FigureEvent e);

    /** The figure asks its drawing to remove it. */
    public void figureRequestRemove(FigureEvent e);
}
