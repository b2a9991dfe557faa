package ch.fhz.cm.simulation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

/**
 * AbstractObject forms the basis of naming, listener handling and
 * simulation membership for simulated elements and connections.
 */
public abstract class AbstractObject implements SimulatedObject {
    /**
     * Holds the element listeners and the property change listeners. A clone gets its own empty
     * list.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * The name of the object; null for objects without a name.
     */
    protected String name;

    /**
     * The simulation between addNotify and removeNotify, else null.
     */
    private Simulation simulation;

    /**
     * Creates a new instance.
     */
    public AbstractObject() {
    }

    public String getName() {
        return name;
    }

    /**
     * An unchanged non-null name fires nothing. Going from null to null still fires an event with
     * both values null.
     */
    public void setName(String newValue) {
        String oldValue = name;
        name = newValue;
        firePropertyChange("name", oldValue, newValue);
    }

    public Simulation getSimulation() {
        return simulation;
    }

    /**
     * The simulation is set before listeners are told, so they can already call getSimulation.
     */
    public void addNotify(Simulation simulation) {
        this.simulation = simulation;
        fireElementEvent(ELEMENT_ADDED);
    }

    /**
     * The listeners are told while the simulation is still known; a connection listening to this
     * element asks to be removed in turn.
     */
    public void removeNotify(Simulation simulation) {
        fireElementEvent(ELEMENT_REMOVED);
        this.simulation = null;
    }

    public void addElementListener(SimulatedElementListener listener) {
        listenerList.add(SimulatedElementListener.class, listener);
    }

    public void removeElementListener(SimulatedElementListener listener) {
        listenerList.remove(SimulatedElementListener.class, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listenerList.add(PropertyChangeListener.class, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listenerList.remove(PropertyChangeListener.class, listener);
    }

    /**
     * Sends a PropertyChangeEvent to all registered listeners, unless the value stays equal.
     */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        if (oldValue != null && oldValue.equals(newValue)) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
            }
        }
    }

    /**
     * Sends the <code>elementChanged</code> message to all registered
     * <code>SimulatedElementListener</code> objects.
     */
    protected void fireStateChanged() {
        fireElementEvent(ELEMENT_CHANGED);
    }

    /**
     * Sends the <code>elementRequestRemove</code> message to all registered
     * <code>SimulatedElementListener</code> objects.
     */
    protected void fireElementRequestRemove() {
        fireElementEvent(ELEMENT_REQUEST_REMOVE);
    }

    /**
     * These index the switch in fireElementEvent. Any other value falls to the default and is sent
     * as a remove request.
     */
    private static final int ELEMENT_ADDED = 0, ELEMENT_REMOVED = 1, ELEMENT_CHANGED = 2,
            ELEMENT_REQUEST_REMOVE = 3;

    private void fireElementEvent(int kind) {
        // The event is built even when no listener is registered, and all listeners share it.
        SimulatedElementEvent event = new SimulatedElementEvent(this);
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SimulatedElementListener.class) {
                SimulatedElementListener l = (SimulatedElementListener) listeners[i + 1];
                switch (kind) {
                    case ELEMENT_ADDED: l.elementAdded(event); break;
                    case ELEMENT_REMOVED: l.elementRemoved(event); break;
                    case ELEMENT_CHANGED: l.elementChanged(event); break;
                    default: l.elementRequestRemove(event); break;
                }
            }
        }
    }

    /**
     * Equivalent objects cover the same concept and have equal names.
     */
    public boolean isEquivalent(SimulatedObject o) {
        // Concepts are compared with !=. Two unnamed objects of one concept count as equivalent.
        if (o == null || o.getSimulatedConcept() != getSimulatedConcept()) {
            return false;
        }
        String thisN = getName();
        String thatN = o.getName();
        return thisN == null ? thatN == null : thisN.equals(thatN);
    }

    /**
     * The copy has no listeners and belongs to no simulation.
     */
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so name is shared. Strings are immutable, so
            // that needs no copy.
            AbstractObject that = (AbstractObject) super.clone();
            // With a fresh list, changes to the copy never reach the original's listeners.
            that.listenerList = new EventListenerList();
            that.simulation = null;
            return that;
        } catch (CloneNotSupportedException e) {
            // This is reached only if the runtime class is not Cloneable. The error is unchecked,
            // so clone needs no throws clause.
            throw new InternalError(e.getMessage());
        }
    }
}
