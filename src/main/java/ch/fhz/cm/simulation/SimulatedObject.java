package ch.fhz.cm.simulation;

import ch.randelshofer.xml.DOMStorable;

import java.beans.PropertyChangeListener;

/**
 * SimulatedObject is an object which is covered by a simulation.
 * It can notify a Simulation of changes in its state.
 * It can be persistently stored into a DOMOutput and
 * loaded from a DOMInput.
 */
public interface SimulatedObject extends Cloneable, DOMStorable {
    /**
     * Causes the specified simulation to load this object
     * into its memory.
     */
    public void addNotify(Simulation simulation);
    
    /**
     * Causes the specified simulation to remove this object
     * from its memory.
     */
    public void removeNotify(Simulation simulation);
    
    /**
     * Returns the identifier of the concept covered by this object.
     */
    public int getSimulatedConcept();
    
    /**
     * Adds a listener for SimulationElementEvents, which should be fired by
     * this object.
     */
    public void addElementListener(SimulatedElementListener listener);
    
    /**
     * Removes a listener for SimulationElementEvents, which was fired by this object.
     */
    public void removeElementListener(SimulatedElementListener listener);
    /**
     * Separate from element listeners: property changes go here. The contract of setName requires
     * a PropertyChangeEvent when the name changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
    public void removePropertyChangeListener(PropertyChangeListener listener);
    
    /** Gets the value of the property <code>name</code>. */
    public String getName();
    /** Sets a new value for the property <code>name</code>. When
     * the property name changes, a PropertyChangeEvent must be fired.
     */
    public void setName(String newValue);
    
    /**
     * Returns true if this object is semantically equal to the
     * specified object. Note that this is a weaker condition than
     * equals.
     */
    public boolean isEquivalent(SimulatedObject o);
}
