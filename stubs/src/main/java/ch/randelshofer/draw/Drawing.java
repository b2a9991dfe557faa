/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMStorable;

import java.util.List;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * An ordered collection of figures, which passes their undoable edits to its listeners.
 */
public interface Drawing extends DOMStorable {
    public void add(Figure figure);

    /** Removes the figure; does nothing if the drawing does not hold it. */
    public void remove(Figure figure);

    public void clear();

    public List<Figure> getFigures();

    /** Returns the object to synchronize on while changing the figures. */
    public Object getLock();

    public void addUndoableEditListener(UndoableEditListener l);

    public void removeUndoableEditListener(UndoableEditListener l);

    public void fireUndoableEditHappened(UndoableEdit edit);
}
