package ch.fhz.cm.er.germ;

import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.simulation.AbstractElement;
import ch.fhz.cm.simulation.SimulatedConnection;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.SimulatedObject;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;
import ch.randelshofer.xml.DOMStorable;

import java.util.LinkedList;
import java.util.List;

/**
 * EntitySet.
 *
 */
public class EntitySet extends AbstractElement implements DOMStorable {
    /** The name of the entity set. */
    private String name;
    /** The value of the type property of the entity set. */
    private int type;
    /**
     * Type values are plain ints. read() falls back to TYPE_STRONG when the attribute is absent,
     * matching the constructor default.
     */
    public static final int TYPE_STRONG = 0;
    public static final int TYPE_WEAK = 1;
    
    /** Creates a new instance. */
    public EntitySet() {
        type = TYPE_STRONG;
        // The default name is taken from the static GeneralERModel.labels at construction time, so
        // it follows whatever locale was last set through setLocale on any model.
        name = GeneralERModel.labels.getString("entitySetDefaultName");
    }
    
    /** Sets the name of the entity set. */
    @Override
    public void setName(String newValue) {
        String oldValue = name;
        this.name = newValue;
        // Old and new values are both passed so listeners can see what the name was before.
        firePropertyChange("name", oldValue, newValue);
    }
    /** Returns the name of the entity set. */
    @Override
    public String getName() {
        return name;
    }
    
    /** Sets the type property of the entity set. */
    public void setType(int newValue) {
        int oldValue = type;
        this.type = newValue;
        firePropertyChange("type", oldValue, newValue);
    }
    /** Returns the type property of the entity set. */
    public int getType() {
        return type;
    }
    
    /** Get all relationships, in which this entity set participates. */
    public List<CERConnection> getRelationships() {
        LinkedList<CERConnection> relationships = new LinkedList<CERConnection>();
        for (SimulatedConnection c : getConnections(GeneralERModel.RELATIONSHIP)) {
            relationships.add((CERConnection) c);
        }
        return relationships;
    }
    
    /** Get all entity-sets, which are related to this entity set. This means,
     * that these entity-sets share a relationship-set with this entity-set.
     */
    public List<EntitySet> getRelatedEntities() {
        LinkedList<EntitySet> list = new LinkedList<EntitySet>();
        for (SimulatedConnection c : getConnections(GeneralERModel.RELATIONSHIP)) {
            // c.getConnected(this) is the element at the far end of relationship c. Its RELATIONSHIP
            // connections include c itself, which is skipped by the identity check. No
            // deduplication is done, so an entity set reached through two relationships appears
            // twice.
            for (SimulatedConnection cc : c.getConnected(this).getConnections(GeneralERModel.RELATIONSHIP)) {
                if (cc != c) {
                    // The cast requires that the element on the other side of each such connection
                    // is an EntitySet.
                    list.add((EntitySet) cc.getConnected(c.getConnected(this)));
                }
            }
        }
        return list;
    }
    
    /** Get all entity-sets, which are directly connected to this entity set.
     */
    public List<EntitySet> getConnectedEntities() {
        LinkedList<EntitySet> list = new LinkedList<EntitySet>();
        for (SimulatedElement c:getConnectedElements(GeneralERModel.ENTITY_SET)) {
            list.add((EntitySet) c);
        }
        return list;
    }
    
    public List<CERAttribute> getAttributes() {
        LinkedList<CERAttribute> list = new LinkedList<CERAttribute>();
        for (SimulatedElement c:getConnectedElements(GeneralERModel.ATTRIBUTE)) {
            list.add((CERAttribute) c);
        }
        return list;
    }
    
    protected CERAttribute createAttribute() {
        return new CERAttribute();
    }
    
    /** Gets the simulated concept namespace which this object adheres to. Returns ENTITY_SET. */
    public int getSimulatedConcept() {
        return GeneralERModel.ENTITY_SET;
    }
    
    /** Clones this object and returns the clone. */
    @Override
    public Object clone() {
        // EntitySet does no copying of its own beyond super.clone(); name and type are carried by
        // whatever the superclass clone does.
        return super.clone();
    }
    
    public void write(DOMOutput out) {
        out.addAttribute("name", this.name);
        out.addAttribute("type", this.type);
    }
    public void read(DOMInput in) {
        // A missing name attribute yields the literal "Entity", not the localized default used by
        // the constructor.
        this.name = in.getAttribute("name", "Entity");
        this.type = in.getAttribute("type", TYPE_STRONG);
    }
    
    public GeneralERModel getERModel() {
        return (GeneralERModel) getSimulation();
    }

    @Override
    public boolean isEquivalent(SimulatedObject o) {
        // On top of the superclass check, equivalence also requires the same type, so strong and
        // weak sets with otherwise equal properties are not equivalent.
        if (super.isEquivalent(o) && (o instanceof EntitySet)) {
            EntitySet that = (EntitySet) o;
            return that.getType() == this.getType();
        }
        return false;
    }
}
