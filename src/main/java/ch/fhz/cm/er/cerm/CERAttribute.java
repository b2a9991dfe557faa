/*
 * Holds an attribute's name and four flags: primary key, discriminating, multivalued and derived.
 * Each setter reports its change through firePropertyChange under the property's name, which does
 * nothing when the value stays equal. write stores the five values as DOM attributes, and read
 * restores them under the same names.
 */
package ch.fhz.cm.er.cerm;

import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.simulation.AbstractElement;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

/**
 * An attribute of an entity set or a relationship set in the conceptual ER model.
 */
public class CERAttribute extends AbstractElement implements DOMStorable {
    private boolean primaryKey;
    private boolean discriminating;
    private boolean multivalued;
    private boolean derived;

    /** Creates a new instance. */
    public CERAttribute() {
        // A new attribute starts with the localized default name, not null.
        name = GeneralERModel.labels.getString("attributeDefaultName");
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean newValue) {
        boolean oldValue = primaryKey;
        primaryKey = newValue;
        // The booleans are boxed, so AbstractObject's equals test suppresses the event when the
        // value stays the same.
        firePropertyChange("primaryKey", oldValue, newValue);
    }

    public boolean isDiscriminating() {
        return discriminating;
    }

    public void setDiscriminating(boolean newValue) {
        boolean oldValue = discriminating;
        discriminating = newValue;
        firePropertyChange("discriminating", oldValue, newValue);
    }

    public boolean isMultivalued() {
        return multivalued;
    }

    public void setMultivalued(boolean newValue) {
        boolean oldValue = multivalued;
        multivalued = newValue;
        firePropertyChange("multivalued", oldValue, newValue);
    }

    public boolean isDerived() {
        return derived;
    }

    public void setDerived(boolean newValue) {
        boolean oldValue = derived;
        derived = newValue;
        firePropertyChange("derived", oldValue, newValue);
    }

    /** Returns ATTRIBUTE. */
    public int getSimulatedConcept() {
        // CERConnection uses this value to classify any connection with an attribute at one end as
        // ATTRIBUTE_LINK, and to allow such connections only to entity or relationship sets.
        return GeneralERModel.ATTRIBUTE;
    }

    public void write(DOMOutput out) {
        out.addAttribute("name", name);
        out.addAttribute("primaryKey", primaryKey);
        out.addAttribute("discriminating", discriminating);
        out.addAttribute("multivalued", multivalued);
        out.addAttribute("derived", derived);
    }

    public void read(DOMInput in) {
        // A missing name reads as null and a missing flag as false; read also overwrites the
        // default name that the constructor set.
        name = in.getAttribute("name", (String) null);
        primaryKey = in.getAttribute("primaryKey", false);
        discriminating = in.getAttribute("discriminating", false);
        multivalued = in.getAttribute("multivalued", false);
        derived = in.getAttribute("derived", false);
    }
}
