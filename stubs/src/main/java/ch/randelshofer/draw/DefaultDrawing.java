/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * A drawing that keeps its figures in a list. It listens to its figures, so that a figure can ask
 * to be removed, and it stores them in a child element "figures".
 */
public class DefaultDrawing implements Drawing, FigureListener {
    private final List<Figure> figures = new ArrayList<>();
    private final List<UndoableEditListener> undoListeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();

    public void add(Figure figure) {
        basicAdd(figures.size(), figure);
    }

    /** Inserts the figure, listens to it and calls its addNotify. A figure held already is kept. */
    public void basicAdd(int index, Figure figure) {
        if (!figures.contains(figure)) {
            figures.add(index, figure);
            figure.addFigureListener(this);
            figure.addNotify(this);
        }
    }

    public void remove(Figure figure) {
        if (figures.contains(figure)) {
            basicRemove(figure);
        }
    }

    /** Takes the figure out, calls its removeNotify and stops listening to it. */
    public void basicRemove(Figure figure) {
        if (figures.remove(figure)) {
            figure.removeNotify(this);
            figure.removeFigureListener(this);
        }
    }

    public void clear() {
        List<Figure> copy = new ArrayList<>(figures);
        for (int i = copy.size() - 1; i >= 0; i--) {
            remove(copy.get(i));
        }
    }

    public List<Figure> getFigures() {
        return Collections.unmodifiableList(figures);
    }

    public Object getLock() {
        return lock;
    }

    public void addUndoableEditListener(UndoableEditListener l) {
        undoListeners.add(l);
    }

    public void removeUndoableEditListener(UndoableEditListener l) {
        undoListeners.remove(l);
    }

    public void fireUndoableEditHappened(UndoableEdit edit) {
        UndoableEditEvent e = new UndoableEditEvent(this, edit);
        for (UndoableEditListener l : undoListeners) {
            l.undoableEditHappened(e);
        }
    }

    public void figureAttributeChanged(FigureEvent e) {
    }

    public void figureChanged(FigureEvent e) {
    }

    /** Hears that a figure was added to this drawing; does nothing here, as figureRemoved. */
    public void figureAdded(FigureEvent e) {
    }

    public void figureRemoved(FigureEvent e) {
    }

    public void figureRequestRemove(FigureEvent e) {
        remove(e.getFigure());
    }

    public void write(DOMOutput out) {
        out.addElement("figures");
        for (Figure f : figures) {
            out.writeObject(f);
        }
        out.closeElement();
    }

    public void read(DOMInput in) {
        in.openElement("figures");
        int n = in.getElementCount();
        for (int i = 0; i < n; i++) {
            add((Figure) in.readObject(i));
        }
        in.closeElement();
    }
}
