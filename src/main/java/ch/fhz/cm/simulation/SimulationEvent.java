package ch.fhz.cm.simulation;

import java.util.EventObject;

/**
 * SimulationEvent tells SimulationListeners about one object of a simulation.
 */
public class SimulationEvent extends EventObject {
    /**
     * The object added or removed. The event source is the simulation.
     */
    private SimulatedObject object;

    public SimulationEvent(Simulation source, SimulatedObject object) {
        super(source);
        this.object = object;
    }

    /** Gets the object which was added or removed. */
    public SimulatedObject getObject() {
        return object;
    }

    /** Gets the object which was added or removed as an element. */
    public SimulatedElement getElement() {
        // Throws ClassCastException when the object is not a SimulatedElement, for example a
        // connection.
        return (SimulatedElement) object;
    }
}
