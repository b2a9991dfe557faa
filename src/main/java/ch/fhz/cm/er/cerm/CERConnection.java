package ch.fhz.cm.er.cerm;

import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.simulation.AbstractConnection;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

/**
 * A connection of the conceptual ER model. Its concept follows from its ends: a relationship
 * between an entity set and a relationship set, a specialization or generalization at an ISA, or
 * the link of an attribute. Its name is the role name.
 */
public class CERConnection extends AbstractConnection implements DOMStorable {
    /** 1 or -1 (many). */
    private int cardinality;
    private boolean total;
    private boolean traversable;
    private boolean generalization;

    /** Creates a new instance with cardinality many (-1). */
    public CERConnection() {
        this(-1);
    }

    /**
     * No range check is made, so any int is stored, not only 1 and -1.
     */
    public CERConnection(int cardinality) {
        this.cardinality = cardinality;
    }

    public int getCardinality() {
        return cardinality;
    }

    public void setCardinality(int newValue) {
        int oldValue = cardinality;
        cardinality = newValue;
        firePropertyChange("cardinality", oldValue, newValue);
    }

    public boolean isTotal() {
        return total;
    }

    public void setTotal(boolean newValue) {
        boolean oldValue = total;
        total = newValue;
        firePropertyChange("total", oldValue, newValue);
    }

    public boolean isTraversable() {
        return traversable;
    }

    public void setTraversable(boolean newValue) {
        boolean oldValue = traversable;
        traversable = newValue;
        firePropertyChange("traversable", oldValue, newValue);
    }

    public boolean isGeneralization() {
        return generalization;
    }

    public void setGeneralization(boolean newValue) {
        boolean oldValue = generalization;
        generalization = newValue;
        firePropertyChange("generalization", oldValue, newValue);
    }

    /**
     * Returns UNDEFINED until both ends are set.
     */
    public int getSimulatedConcept() {
        if (getStart() == null || getEnd() == null) {
            return GeneralERModel.UNDEFINED;
        }
        int s = getStart().getSimulatedConcept();
        int e = getEnd().getSimulatedConcept();
        // ISA is tested before ATTRIBUTE. A connection between an ISA and an attribute therefore
        // counts as a specialization or generalization, not as an attribute link.
        if (s == GeneralERModel.ISA || e == GeneralERModel.ISA) {
            // Which of the two is returned depends only on the generalization flag, not on which
            // end is the ISA.
            return isGeneralization() ? GeneralERModel.GENERALIZATION : GeneralERModel.SPECIALIZATION;
        }
        if (s == GeneralERModel.ATTRIBUTE || e == GeneralERModel.ATTRIBUTE) {
            return GeneralERModel.ATTRIBUTE_LINK;
        }
        if (isPair(s, e, GeneralERModel.ENTITY_SET, GeneralERModel.RELATIONSHIP_SET)) {
            return GeneralERModel.RELATIONSHIP;
        }
        // Any other pairing, such as two entity sets, is UNDEFINED.
        return GeneralERModel.UNDEFINED;
    }

    public boolean canConnect(SimulatedElement start) {
        // Only the start element is asked whether it accepts connections.
        return start.canConnect();
    }

    /**
     * An entity set connects with a relationship set or an ISA, an attribute with an entity set or
     * a relationship set, in either order.
     */
    public boolean canConnect(SimulatedElement start, SimulatedElement end) {
        if (!start.canConnect() || !end.canConnect()) {
            return false;
        }
        int s = start.getSimulatedConcept();
        int e = end.getSimulatedConcept();
        return isPair(s, e, GeneralERModel.ENTITY_SET, GeneralERModel.RELATIONSHIP_SET)
                || isPair(s, e, GeneralERModel.ENTITY_SET, GeneralERModel.ISA)
                || isPair(s, e, GeneralERModel.ATTRIBUTE, GeneralERModel.ENTITY_SET)
                || isPair(s, e, GeneralERModel.ATTRIBUTE, GeneralERModel.RELATIONSHIP_SET);
    }

    /**
     * The test ignores order. For example, isPair(RELATIONSHIP_SET, ENTITY_SET, ENTITY_SET,
     * RELATIONSHIP_SET) is true, and so is the reverse.
     */
    private static boolean isPair(int s, int e, int a, int b) {
        return (s == a && e == b) || (s == b && e == a);
    }

    public void write(DOMOutput out) {
        super.write(out);
        out.addAttribute("cardinality", cardinality);
        out.addAttribute("total", total);
        out.addAttribute("traversable", traversable);
        out.addAttribute("generalization", generalization);
        out.addAttribute("name", name);
    }

    public void read(DOMInput in) {
        // Missing attributes fall back to the no-argument defaults: cardinality -1 and all flags
        // false. Fields are assigned directly, so no property changes fire while reading.
        cardinality = in.getAttribute("cardinality", -1);
        total = in.getAttribute("total", false);
        traversable = in.getAttribute("traversable", false);
        generalization = in.getAttribute("generalization", false);
        name = in.getAttribute("name", (String) null);
        super.read(in);
    }
}
