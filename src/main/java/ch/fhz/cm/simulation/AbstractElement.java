/*
 * Keeps the connections attached to an element and derives views from them: all connections,
 * connections of one concept, and the elements at their far ends. The list is created lazily by
 * the first addConnection, and each add notifies element listeners through connectionAdded.
 * removeConnection fires no event. clone drops the list, so a copy starts with no connections.
 */
package ch.fhz.cm.simulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * AbstractElement forms the basis of generic behavior and
 * connection storage for simulated elements.
 *
 */
public abstract class AbstractElement extends AbstractObject implements SimulatedElement {
    /**
     * Null until the first addConnection, and readers treat null as empty. Adding the same
     * connection twice stores it twice.
     */
    private LinkedList<SimulatedConnection> connections;
    
    /**
     * Creates a new instance.
     */
    public AbstractElement() {
    }
    
    
    public void addConnection(SimulatedConnection connection) {
        if (connections == null) {
            connections = new LinkedList<SimulatedConnection>();
        }
        connections.add(connection);
        
        fireConnectionAdded(connection);
    }
    
    public void removeConnection(SimulatedConnection connection) {
        if (connections != null) {
            // LinkedList.remove drops only the first equal entry, so a connection added twice
            // stays once.
            connections.remove(connection);
        }
    }
    
    public List<SimulatedConnection> getConnections() {
        // Returns a read-only view that follows later changes to the list, not a copy.
        return connections == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(connections);
    }
    public List<SimulatedElement> getConnectedElements() {
        LinkedList<SimulatedElement> list = new LinkedList<SimulatedElement>();
        for (SimulatedConnection c : getConnections()) {
            // getConnected gives whichever end is not this element, so each entry is the far end
            // of one connection.
            list.add(c.getConnected(this));
        }
        return list;
    }
    public List<SimulatedElement> getConnectedElements(int simulatedConcept) {
        LinkedList<SimulatedElement> list = new LinkedList<SimulatedElement>();
        for (SimulatedConnection c : getConnections()) {
            // Filters by the concept of the element at the far end, unlike getConnections(int),
            // which tests the connection itself.
            if (c.getConnected(this).getSimulatedConcept() == simulatedConcept) {
                list.add(c.getConnected(this));
            }
        }
        return list;
    }
    public boolean canConnect() {
        return true;
    }
    /**
     * Sends the <code>connectionAdded</code> message to all registered
     * <code>SimulatedElementListener</code> objects.
     */
    protected void fireConnectionAdded(SimulatedConnection connection) {
        if (listenerList != null) {
            SimulatedElementEvent event = null;

            Object[] listeners = listenerList.getListenerList();

            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                // The listener array holds pairs of type and listener, so even indices are types
                // and i + 1 is the listener.
                if (listeners[i] == SimulatedElementListener.class) {

                    // Lazily create the event:
                    if (event == null) {
                        event = new SimulatedElementEvent(this, connection);
                    }

                    ((SimulatedElementListener) listeners[i + 1]).connectionAdded(event);
                }
            }
        }
    }
    public Object clone() {
        AbstractElement that = (AbstractElement) super.clone();
        // Without this the copy would share the original's list. AbstractConnection.clone adds the
        // cloned connection back to its ends.
        that.connections = null;
        return that;
    }
    public  List<SimulatedConnection> getConnections(int simulatedConcept) {
        List<SimulatedConnection> list = new ArrayList<SimulatedConnection>();
        if (connections != null) {
            for (Iterator<SimulatedConnection> i = connections.iterator(); i.hasNext(); ) {
                SimulatedConnection c = i.next();
                // Filters by the connection's own concept and returns a new list, which is empty
                // when there are no connections.
                if (c.getSimulatedConcept() == simulatedConcept) {
                    list.add(c);
                }
            }
        }
        return list;
    }
}
