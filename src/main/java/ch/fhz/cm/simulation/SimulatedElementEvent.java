package ch.fhz.cm.simulation;

import java.util.EventObject;

/**
 * SimulatedElementEvent.
 *
 */
public class SimulatedElementEvent extends EventObject {
    /**
     * Null for events not about a connection, such as those built with the one-argument
     * constructor.
     */
    private SimulatedConnection connection;

    /**
     * Creates a new instance.
     */
    public SimulatedElementEvent(SimulatedObject source) {
        this(source, null);
    }

    public SimulatedElementEvent(SimulatedObject source, SimulatedConnection connection) {
        super(source);
        this.connection = connection;
    }

    /**
     * Always the event source: for connectionAdded this is the element, not the connection.
     */
    public SimulatedObject getElement() {
        return (SimulatedObject) getSource();
    }

    /**
     * Gets the connection which was added or removed. Returns null
     * if the connection was not added or removed.
     */
    public SimulatedConnection getConnection() {
        return connection;
    }
}
