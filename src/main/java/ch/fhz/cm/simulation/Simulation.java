package ch.fhz.cm.simulation;

import ch.randelshofer.xml.DOMStorable;

import java.util.Collection;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * A simulation is a graph.
 */
public interface Simulation extends DOMStorable {
    /**
     * AbstractSimulation ignores an object that is already present.
     */
    public void add(SimulatedObject element);
    public void remove(SimulatedObject element);
    public int getElementCount();
    /**
     * Raw collection. In AbstractSimulation it holds only SimulatedElement instances, while
     * getElementCount counts every non-connection.
     */
    public Collection getElements();
    public void addSimulationListener(SimulationListener l);
    public void removeSimulationListener(SimulationListener l);
    public void addUndoableEditListener(UndoableEditListener l);
    public void removeUndoableEditListener(UndoableEditListener l);
    /**
     * AbstractSimulation hands the edit to UndoableEditListeners, the most recently registered
     * first.
     */
    public void fireUndoableEditHappened(UndoableEdit edit);
    
    /**
     * Invokes the specified runner on the behaviour thread.
     */
    public void invokeBehaviour(Runnable runner);
    
    /**
     * Returns a delay in milliseconds which is used for
     * animations. The elements of the simulation may use
     * this delay for proper timing of their animations.
     */
    public long getDelay();
}
