package ch.fhz.cm.simulation;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * AbstractSimulation provides basic implemention of the Simulation
 * interface which than can be used to derive other simulations from.
 *
 */
public abstract class AbstractSimulation implements Simulation {
    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * HashSet: duplicates are ignored, and getObjects, getElements and write do not keep insertion
     * order.
     */
    private HashSet<SimulatedObject> objects = new HashSet<SimulatedObject>();
    
    /**
     * Single-threaded dispatcher for behaviour related tasks. Its thread ends after a second
     * without tasks and is made again for the next one.
     */
    private Executor behaviourDispatcher = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    
    /**
     * Creates a new instance.
     */
    public AbstractSimulation() {
    }
    
    /**
     * Objects already present are ignored. addNotify runs before the handler is attached and
     * listeners are told, so listeners see an object that is already attached.
     */
    public void add(SimulatedObject element) {
        if (! objects.contains(element)) {
            objects.add(element);
            element.addNotify(this);
            element.addElementListener(elementHandler);
            fireElementAdded(element);
        }
    }
    public Collection<SimulatedObject> getObjects() {
        return objects == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(objects);
    }
    public Collection<SimulatedElement> getElements() {
        LinkedList<SimulatedElement> list = new LinkedList<SimulatedElement>();
        for (SimulatedObject o : objects) {
            if (o instanceof SimulatedElement) {
                list.add((SimulatedElement) o);
            }
        }
        return list;
    }
    public Collection<SimulatedConnection> getConnections() {
        LinkedList<SimulatedConnection> list = new LinkedList<SimulatedConnection>();
        for (SimulatedObject o : objects) {
            if (o instanceof SimulatedConnection) {
                list.add((SimulatedConnection) o);
            }
        }
        return list;
    }
    public void remove(SimulatedObject element) {
        if (objects.contains(element)) {
            // The handler is detached first, so remove requests fired during removeNotify cannot
            // re-enter remove for the same object.
            element.removeElementListener(elementHandler);
            element.removeNotify(this);
            objects.remove(element);
            fireElementRemoved(element);
        }
    }
    public int getObjectCount() {
        return objects.size();
    }
    public int getElementCount() {
        // Counts every object that is not a connection, while getElements keeps only
        // SimulatedElement instances, so the two can differ.
        int count = 0;
        for (SimulatedObject e : objects) {
            if (! (e instanceof SimulatedConnection)) {
                count++;
            }
        }
        return count;
    }
    
    public int getConnectionCount() {
        int count = 0;
        for (SimulatedObject e : objects) {
            if (e instanceof SimulatedConnection) {
                count++;
            }
        }
        return count;
    }
    public void addSimulationListener(SimulationListener l) {
        listenerList.add(SimulationListener.class, l);
    }
    public void removeSimulationListener(SimulationListener l) {
        listenerList.remove(SimulationListener.class, l);
    }
    public void addUndoableEditListener(UndoableEditListener l) {
        listenerList.add(UndoableEditListener.class, l);
    }
    public void removeUndoableEditListener(UndoableEditListener l) {
        listenerList.remove(UndoableEditListener.class, l);
    }
    public void fireUndoableEditHappened(UndoableEdit edit) {
        if (listenerList != null) {
            UndoableEditEvent event = null;

            Object[] listeners = listenerList.getListenerList();

            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == UndoableEditListener.class) {

                    // Lazily create the event:
                    if (event == null) {
                        event = new UndoableEditEvent(this, edit);
                    }

                    ((UndoableEditListener) listeners[i + 1]).undoableEditHappened(event);
                }
            }
        }
    }
    
    /**
     * Sends the <code>elementAdded</code> message to all registered
     * <code>SimulationListener</code> objects.
     */
    protected void fireElementAdded(SimulatedObject element) {
        if (listenerList != null) {
            SimulationEvent event = null;

            Object[] listeners = listenerList.getListenerList();

            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == SimulationListener.class) {

                    // Lazily create the event:
                    if (event == null) {
                        event = new SimulationEvent(this, element);
                    }

                    ((SimulationListener) listeners[i + 1]).elementAdded(event);
                }
            }
        }
    }
    
    /**
     * Sends the <code>elementRemoved</code> message to all registered
     * <code>SimulationListener</code> objects.
     */
    protected void fireElementRemoved(SimulatedObject element) {
        if (listenerList != null) {
            SimulationEvent event = null;

            Object[] listeners = listenerList.getListenerList();

            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == SimulationListener.class) {

                    // Lazily create the event:
                    if (event == null) {
                        event = new SimulationEvent(this, element);
                    }

                    ((SimulationListener) listeners[i + 1]).elementRemoved(event);
                }
            }
        }
    }
    public void read(DOMInput in) {
        // Objects are added in document order, each through add, so listeners are told about every
        // one.
        for(int i=0; i< in.getElementCount(); i++) {
            add((SimulatedObject) in.readObject(i));
        }
    }
    public void write(DOMOutput out) {
        // All non-connections are written before any connection, so the elements precede the
        // connections that refer to them.
        for (SimulatedObject elem : objects) {
            if (! (elem instanceof SimulatedConnection)) {
                out.writeObject(elem);
            }
        }
        for (SimulatedObject elem : objects) {
            if (elem instanceof SimulatedConnection) {
                out.writeObject(elem);
            }
        }
    }
    /**
     * Only remove requests are acted on, on the thread that fired them.
     */
    private SimulatedElementListener elementHandler = new SimulatedElementListener() {
        public void connectionAdded(final SimulatedElementEvent e) {
        }
        
        public void connectionRemoved(final SimulatedElementEvent e) {
        }
        
        public void elementChanged(final SimulatedElementEvent e) {
        }
        
        public void elementAdded(final SimulatedElementEvent e) {
        }
        
        public void elementRemoved(final SimulatedElementEvent e) {
        }
        
        public void elementRequestRemove(final SimulatedElementEvent e) {
            remove(e.getElement());
        }
    };
    
    /**
     * Invokes the specified runner on the behaviour thread of this
     * simulation.
     */
    public void invokeBehaviour(final Runnable runner) {
        // Returns at once; runner executes later on the behaviour thread.
        behaviourDispatcher.execute(runner);
    }
    
    /**
     * Returns a delay in milliseconds which is used for
     * animations. The elements of the simulation may use
     * this delay for proper timing of their animations.
     */
    public long getDelay() {
        // Fixed at 1000 ms. Connections sleep a hundredth of this per animation step.
        return 1000;
    }
}
