package ch.fhz.cm.er.cerd;

import ch.fhz.cm.AbstractDiagram;
import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.fhz.cm.simulation.SimulatedElement;

import java.awt.Color;

/**
 * A ConceptualERDiagram is the drawing of a Conceptual ER Model.
 */
public class ConceptualERDiagram
        extends AbstractDiagram {
    /** Defines the color for connectors of an entity. */
    static final public Color ENTITY_CONNECTOR_COLOR = Color.black;
    /** Defines the background color for entity names. */
    static final public Color ENTITY_NAME_COMPARTMENT_COLOR = Color.white;
    /** Defines the background color for entity attributes. */
    static final public Color ENTITY_ATTRIBUTE_COMPARTMENT_COLOR = Color.white;
    /** Defines the color of the stroke.  */
    static final public Color ENTITY_STROKE_COLOR = Color.black;
    /** Defines the color of the type string.  */
    static final public Color ENTITY_TYPE_COLOR = new Color(0x666666);
    /** Defines the color of the name and attribute text.  */
    static final public Color ENTITY_TEXT_COLOR = Color.black;
    /** Defines the color of the shadow.  */
    static final public Color ENTITY_SHADOW_COLOR = new Color(0xbbbbbb);
    /** Defines the color of the connection.  */
    static final public Color RELATION_STROKE_COLOR = new Color(0x000099);
    /** Defines the color of the area.  */
    static final public Color RELATION_FILL_COLOR = Color.white;

    /**
     * Layer for element figures; connection figures return LINK_LAYER.
     */
    static final public int OBJECT_LAYER = 0;

    static final public int LINK_LAYER = 1;

    /**
     * Creates a new instance.
     */
    public ConceptualERDiagram() {
        // Each diagram gets its own new model as its simulation.
        this(new GeneralERModel());
    }

    /**
     * Creates a new instance.
     */
    public ConceptualERDiagram(GeneralERModel simulation) {
        setSimulation(simulation);
    }

    public GeneralERModel getERModel() {
        // Throws a ClassCastException if the simulation was replaced with something other than a
        // GeneralERModel.
        return (GeneralERModel) getSimulation();
    }

    @Override
    protected DiagramFigure createDiagramFigure(SimulatedElement simElem) {
        // An entity set becomes an EntitySetFigure, a relationship set a RelationshipSetFigure, an
        // ISA an ISAFigure, and the three connection concepts all become a CERConnectionFigure;
        // any other concept yields null.
        switch (simElem.getSimulatedConcept()) {
            case GeneralERModel.ENTITY_SET:
                EntitySetFigure f = new EntitySetFigure();
                f.setModel((EntitySet) simElem);
                return f;
            case GeneralERModel.RELATIONSHIP_SET:
                RelationshipSetFigure rf = new RelationshipSetFigure();
                rf.setModel((RelationshipSet) simElem);
                return rf;
            case GeneralERModel.ISA:
                ISAFigure isaf = new ISAFigure();
                isaf.setModel((ISA) simElem);
                return isaf;
            case GeneralERModel.RELATIONSHIP:
            case GeneralERModel.SPECIALIZATION:
            case GeneralERModel.GENERALIZATION:
                CERConnectionFigure connFigure = new CERConnectionFigure();
                // Replaces the model the default constructor created with the given element.
                connFigure.setModel((CERConnection) simElem);
                return connFigure;
            default:
                return null;
        }
    }
}
