package ch.fhz.cm.simulation;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.util.Map;

/**
 * Basic implementation of a {@link SimulatedConnection}.
 *
 */
public abstract class AbstractConnection extends AbstractObject implements SimulatedConnection, SimulatedElementListener {
    /**
     * Either end may be null. The connection registers itself with its elements only while both
     * ends are set.
     */
    private SimulatedElement start, end;
    
    /**
     * Non-zero, if the connection is active.
     */
    private int activations = 0;
    
    /**
     * Growth percentage.
     */
    private int growth = 0;
    
    /**
     * Creates a new instance.
     */
    public AbstractConnection() {
    }
    
    // P R O P E R T I E S
    
    public SimulatedElement getConnected(SimulatedElement startOrEnd) {
        // Any argument other than start yields start, and a connection from an element to itself
        // returns that same element.
        return startOrEnd == start ? end : start;
    }
    
    public SimulatedElement getEnd() {
        return end;
    }
    
    public SimulatedElement getStart() {
        return start;
    }
    
    /**
     * Both ends must be keys in oldToNew; a missing key gives null and detaches that end.
     */
    public void remap(Map oldToNew) {
        setStart((SimulatedElement) oldToNew.get(getStart()));
        setEnd((SimulatedElement) oldToNew.get(getEnd()));
    }
    
    /**
     * The old pair is disconnected before the field changes, so handleDisconnect still sees the
     * old ends. The new pair is connected only once both ends exist. Null detaches.
     */
    public void setEnd(SimulatedElement newEnd) {
        if (newEnd != end) {
            if (end != null) {
                // stop listening to the old end
                end.removeElementListener(this);
                
                if (start != null) {
                    handleDisconnect(start, end);
                    start.removeConnection(this);
                    end.removeConnection(this);
                }
            }
            
            end = newEnd;
            
            if (end != null) {
                // start listening to the new end
                end.addElementListener(this);
                
                if (start != null) {
                    handleConnect(start, end);
                    start.addConnection(this);
                    end.addConnection(this);
                }
            }
        }
    }
    /**
     * Same rules as setEnd, except that here the connection is removed from both elements before
     * handleDisconnect runs.
     */
    public void setStart(SimulatedElement newStart) {
        if (newStart != start) {
            if (start != null) {
                // stop listening to the old start
                start.removeElementListener(this);
                
                if (end != null) {
                    start.removeConnection(this);
                    end.removeConnection(this);
                    handleDisconnect(start, end);
                }
            }
            
            start = newStart;
            
            if (start != null) {
                // start listening to the new start
                start.addElementListener(this);
                
                if (end != null) {
                    handleConnect(start, end);
                    start.addConnection(this);
                    end.addConnection(this);
                }
            }
        }
    }
    
    /**
     * Gives this element a chance to react on a disconnect event.
     */
    protected void handleDisconnect(SimulatedElement start, SimulatedElement end) {
    }
    /**
     * Gives this element a chance to react on a connect event.
     */
    protected void handleConnect(SimulatedElement start, SimulatedElement end) {
    }
    
    // E V E N T   H A N D L I N G
    public void elementAdded(SimulatedElementEvent evt) {
    }
    
    /**
     * When an end leaves the simulation, the connection asks to be removed too, so it never points
     * at a removed element.
     */
    public void elementRemoved(SimulatedElementEvent evt) {
        fireElementRequestRemove();
    }
    public void elementRenamed(SimulatedElementEvent evt) {
    }
    
    // Remove requests of the connected elements are not forwarded.
    public void elementRequestRemove(SimulatedElementEvent evt) {
    }
    public void elementChanged(SimulatedElementEvent evt) {
    }
    
    // C L O N E A B L E
    
    @Override public Object clone() {
        // super.clone copies the end references but not their registrations, so the copy registers
        // itself as listener and connection on both ends.
        AbstractConnection that = (AbstractConnection) super.clone();
        if (that.start != null) {
            that.start.addElementListener(that);
            that.start.addConnection(that);
        }
        if (that.end != null) {
            that.end.addElementListener(that);
            that.end.addConnection(that);
        }
        if (that.start != null && that.end != null) {
            that.handleConnect(this.start, this.end);
        }
        
        return that;
    }
    public String toString() {
        return super.toString()+"["+getStart()+","+getEnd()+"]";
    }
    
    public void connectionAdded(SimulatedElementEvent e) {
    }
    
    public void connectionRemoved(SimulatedElementEvent e) {
    }
    
    // P R O P E R T I E S
    
    /**
     * Increments the activation count of this connection
     * and fires a state change event.
     */
    public void activate() {
        // A counter, not a flag: nested activate and deactivate pairs keep the connection active
        // until each activate is matched. isActive tests only for non-zero.
        activations++;
        
        fireStateChanged();
    }
    
    /**
     * Decrements the activation count of this connection
     * and fires a state change event.
     */
    public void deactivate() {
        activations--;
        fireStateChanged();
    }
    
    /**
     * Sets a growth value. The default value is 0.
     * The method fires a state change event if the growth property changes.
     */
    public void setGrowth(int percentage) {
        // An unchanged value fires no event.
        if (percentage != growth) {
            growth = percentage;
            fireStateChanged();
        }
    }
    
    /**
     * Returns true if the connection is active.
     */
    public boolean isActive() {
        return activations != 0;
    }
    
    /**
     * Returns the growth property which represents the progress of the
     * visualization of the connection's appearance.
     * The value is in percent.
     * A value of 0 means that the connection is invisible.
     * A value of  100 means that the connection is fully grown.
     */
    public int getGrowth() {
        return growth;
    }
    /**
     * Performs a growing animation.
     */
    public void grow() {
        // A delay of 0 jumps straight to full growth without activating. Otherwise 51 steps (0, 2,
        // ... 100) each sleep delay/100 ms, at least 1. With the default 1000 ms delay that is 10
        // ms per step, about 0.5 s of blocking. Interrupts are swallowed and the loop continues.
        if (getSimulation().getDelay() == 0) {
            setGrowth(100);
        } else {
            activate();
            for (int i=0; i <=100; i+=2) {
                try {
                    Thread.sleep(Math.max(1,getSimulation().getDelay() / 100));
                } catch (InterruptedException e) {
                    
                }
                setGrowth(i);
            }
            deactivate();
        }
    }
    
    /**
     * Performs a shrinking animation.
     */
    public void shrink() {
        // Mirror of grow: 51 steps from 100 down to 0, with a delay of 0 hiding the connection at
        // once.
        if (getSimulation().getDelay() == 0) {
            setGrowth(0);
        } else {
            activate();
            for (int i=100; i >=0; i-=2) {
                try {
                    Thread.sleep(Math.max(1,getSimulation().getDelay() / 100));
                } catch (InterruptedException e) {
                    
                }
                setGrowth(i);
            }
            deactivate();
        }
    }
    
    // P E R S I S T E N C E
    
    public void write(DOMOutput out) {
        // Start is written before end, each in its own element; read opens them in the same order.
        out.addElement("start");
        out.writeObject(getStart());
        out.closeElement();
        out.addElement("end");
        out.writeObject(getEnd());
        out.closeElement();
    }
    public void read(DOMInput in) {
        in.openElement("start");
        // Registration with both elements happens on the second setter call, once both ends are
        // known.
        setStart((SimulatedElement) in.readObject());
        in.closeElement();
        in.openElement("end");
        setEnd((SimulatedElement) in.readObject());
        in.closeElement();
    }
    
    @Override public void removeNotify(Simulation simulation) {
        super.removeNotify(simulation);
    }
}
