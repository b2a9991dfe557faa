package ch.fhz.cm.er.cerm;

import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.simulation.AbstractElement;
import ch.fhz.cm.simulation.SimulatedConnection;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.SimulatedObject;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a set of relationships in the conceptual ER model.
 *
 */
public class RelationshipSet extends AbstractElement implements DOMStorable{
    public final static int TYPE_FUNDAMENTAL = 0;
    public final static int TYPE_IDENTIFYING = 1;
    
    /**
     * New instances start as TYPE_FUNDAMENTAL; read falls back to the same value when the
     * attribute is missing.
     */
    private int type = TYPE_FUNDAMENTAL;
    
    /** Creates a new instance. */
    public RelationshipSet() {
        setName(GeneralERModel.labels.getString("relationshipSetDefaultName"));
    }
    
    /**
     * No range check: any int is stored. A "type" property change is fired with the old and new
     * values.
     */
    public void setType(int newValue) {
        int oldValue = type;
        type = newValue;
        firePropertyChange("type", oldValue, newValue);
    }
    
    public int getType() {
        return type;
    }
    
    /**
     * Builds a fresh list on every call. Every connection reporting concept RELATIONSHIP is cast
     * to CERConnection, so such a connection of another class throws ClassCastException.
     */
    public Collection<CERConnection> getRelationships() {
        LinkedList<CERConnection> relationships = new LinkedList<CERConnection>();
        for (SimulatedConnection c : getConnections()) {
            if (c.getSimulatedConcept() == GeneralERModel.RELATIONSHIP) {
                relationships.add((CERConnection) c);
            }
        }
        return relationships;
    }
    
    public Collection<EntitySet> getRelatedEntities() {
        LinkedList<EntitySet> entities = new LinkedList<EntitySet>();
        for (SimulatedElement e : getConnectedElements()) {
            if (e.getSimulatedConcept() == GeneralERModel.ENTITY_SET) {
                entities.add((EntitySet) e);
            }
        }
        return entities;
    }
    
    public List<CERAttribute> getAttributes() {
        LinkedList<CERAttribute> attributes = new LinkedList<CERAttribute>();
        // Each connection of concept ATTRIBUTE_LINK must have a CERAttribute at its other end, or
        // the cast fails.
        for (SimulatedConnection c : getConnections(GeneralERModel.ATTRIBUTE_LINK)) {
            attributes.add((CERAttribute) c.getConnected(this));
        }
        return attributes;
    }
    
    /**
     * Returns the relationships which are directly connected
     * with this relationship set.
     */
    public Collection<CERConnection> getAllRelations() {
        // The HashSet drops duplicate references and does not keep the order of the connection
        // list.
        return new HashSet<CERConnection>((Collection) getConnections(GeneralERModel.RELATIONSHIP));
    }
    
    /**
     * Creates a new attribute around this relationship.
     */
    protected CERAttribute createAttribute() {
        return new CERAttribute();
    }
    
    public int getSimulatedConcept() {
        return GeneralERModel.RELATIONSHIP_SET;
    }
    
    @Override public Object clone() {
        // No fields need extra copying here; AbstractElement.clone already gives the copy an empty
        // connection list.
        return super.clone();
    }
    
    // P E R S I S T E N C E
    
    public void write(DOMOutput out) {
        out.addAttribute("name", name);
        out.addAttribute("type", type);
    }
    public void read(DOMInput in) {
        // Fields are assigned directly, so unlike setType no property change is fired while
        // reading.
        name = in.getAttribute("name", "Klasse");
        type = in.getAttribute("type", TYPE_FUNDAMENTAL);
    }
    
    public GeneralERModel getERModel() {
        return (GeneralERModel) getSimulation();
    }
    
    public boolean isEquivalent(SimulatedObject o) {
        // Equivalence needs the superclass test to pass and both relationship sets to have the
        // same type.
        if (super.isEquivalent(o) && o instanceof RelationshipSet) {
            RelationshipSet that = (RelationshipSet) o;
            if (that.getType() == getType()) {
                return true;
            }
        }
        return false;
    }
}
