package ch.fhz.cm.er.cerm;

import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.simulation.AbstractElement;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

/**
 * An ISA (is a) element without a name, which joins a generalized entity set with its
 * specializations.
 */
public class ISA extends AbstractElement implements DOMStorable {
    /** True, if the specializations are disjoint. */
    private boolean disjoint;

    /** Creates a new instance. */
    public ISA() {
    }

    /**
     * In this class disjoint is set only by read(). There is no setter.
     */
    public boolean isDisjoint() {
        return disjoint;
    }

    /** Returns ISA. */
    public int getSimulatedConcept() {
        return GeneralERModel.ISA;
    }

    public void write(DOMOutput out) {
        out.addAttribute("disjoint", disjoint);
    }

    public void read(DOMInput in) {
        // A missing attribute reads as false, the same as a new instance.
        disjoint = in.getAttribute("disjoint", false);
    }
}
