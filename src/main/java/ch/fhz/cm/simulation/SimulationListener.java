/*
 * AbstractSimulation calls these after an object enters or leaves its object set.
 */
package ch.fhz.cm.simulation;

import java.util.EventListener;

/**
 * SimulationListener.
 *
 */
public interface SimulationListener extends EventListener {
    void elementAdded(SimulationEvent evt);
    void elementRemoved(SimulationEvent evt);
}
