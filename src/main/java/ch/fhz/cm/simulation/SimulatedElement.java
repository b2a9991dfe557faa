package ch.fhz.cm.simulation;

import java.util.List;

/** An Simulated Element represents an entity in a simulation.
 * 
 * <p>An Simulated Element holds generic information about a covered
 * concept.
 * 
 * <p>An Simulated Element does not have an appearance or
 * types, but holds - according to the covered concept.
 * 
 */
public interface SimulatedElement extends SimulatedObject {
    /**
     * Connections call this themselves once both ends are set, so callers normally go through
     * setStart and setEnd.
     */
    public void addConnection(SimulatedConnection connection);
    
    public void removeConnection(SimulatedConnection connection);
    
    public List<SimulatedConnection> getConnections();
    
    public List<SimulatedElement> getConnectedElements();
    
    /**
     * Filters by the concept of the connection itself, whereas getConnectedElements(int) filters
     * by the concept of the element at the other end.
     */
    public List<SimulatedConnection> getConnections(int simulatedConcept);
    
    public List<SimulatedElement> getConnectedElements(int simulatedConcept);
    
    /**
     * Returns true, if the element can form a new connection.
     */
    public boolean canConnect();
}
