/*
 * Callbacks from a simulated object; AbstractSimulation removes the source on
 * elementRequestRemove, and AbstractConnection raises that request when one of its ends is
 * removed.
 */
package ch.fhz.cm.simulation;

import java.util.EventListener;

/**
 * SimulatedElementListener.
 *
 */
public interface SimulatedElementListener extends EventListener {
    void connectionAdded(SimulatedElementEvent evt);
    void connectionRemoved(SimulatedElementEvent evt);
    void elementChanged(SimulatedElementEvent evt);
    void elementAdded(SimulatedElementEvent evt);
    void elementRemoved(SimulatedElementEvent evt);
    void elementRequestRemove(SimulatedElementEvent evt);
}
