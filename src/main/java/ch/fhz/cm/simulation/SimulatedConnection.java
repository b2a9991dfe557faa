package ch.fhz.cm.simulation;

import java.util.Map;

/**
 * A SimulatedConnection connects two SimulatedElements.
 */
public interface SimulatedConnection extends SimulatedObject {
    /** The Simulatedconnection listens to the new start element for changes and connects
     * it with the end.
     * The connection also listens to the end element, if it has one.
     */
    public void setStart(SimulatedElement newStart);
    /** The Simulatedconnection listens to the new end element for changes and connects
     * it with the start.
     * The connection also listens to the start element, if it has one.
     */
    public void setEnd(SimulatedElement newEnd);
    
    /** Gets the start element of the Simulated Connection. */
    public SimulatedElement getStart();
    
    /** Gets the End element of the Simulated Connection. */
    public SimulatedElement getEnd();
    
    /** Gets the end point which is not the specified start point. */
    public SimulatedElement getConnected(SimulatedElement startOrEnd);
    
    /** Tests, if the connection can connect start and end. */
    public boolean canConnect(SimulatedElement start, SimulatedElement end);
    
    /** Tests, if the connection can be connected to an end point. */
    public boolean canConnect(SimulatedElement element);
    
    /** Remaps the connections start and end point according to the
     * specified Map.
     */
    public void remap(Map oldToNew);
    
    /**
     * Activates this connection or does nothing if it is already active.
     * The method fires a state change event if the state changes.
     */
    public void activate();
    
    /**
     * Deactivates this connection or does nothing if it is already inactive.
     * The method fires a state change event if the state changes.
     */
    public void deactivate();
    
    /**
     * Sets a growth value. The default value is 0.
     * The method fires a state change event if the growth property changes.
     */
    public void setGrowth(int percentage);
    
    /**
     * Returns true if the connection is active.
     */
    public boolean isActive();
    
    /**
     * Returns the growth property which represents the progress of the
     * visualization of the connection's appearance.
     * The value is in percent.
     * A value of 0 means that the connection is invisible.
     * A value of  100 means that the connection is fully grown.
     */
    public int getGrowth();
    
    /**
     * Performs a growing animation.
     */
    public void grow();
    
    /**
     * Performs a shrinking animation.
     */
    public void shrink();
}
