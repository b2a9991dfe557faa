/*
 * Draws one connection of a conceptual ER diagram and keeps its look in step with a CERConnection
 * model. The figure listens to the model for property changes and rebuilds its end tips, stroke
 * type and role-name label each time through updateLabels. When the figure is connected or
 * disconnected, it writes the start and end elements into the model, and it asks the model whether
 * a connection is allowed. It adds the model to the diagram's simulation while it sits in a
 * Diagram, offers popup actions for cardinality, role name and totality (some of them with undo
 * edits), and stores the model together with its points and attributes as XML.
 */
package ch.fhz.cm.er.cerd;

import ch.fhz.cm.Diagram;
import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.SimulatedElementEvent;
import ch.fhz.cm.simulation.SimulatedElementListener;
import ch.fhz.cm.simulation.SimulatedObject;
import ch.fhz.cm.simulation.Simulation;
import ch.randelshofer.draw.AbstractFigureListener;
import ch.randelshofer.draw.ArrowTip;
import ch.randelshofer.draw.AttributedFigure;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.BezierLabelLocator;
import ch.randelshofer.draw.Drawing;
import ch.randelshofer.draw.Figure;
import ch.randelshofer.draw.FigureEvent;
import ch.randelshofer.draw.GeneralPathTip;
import ch.randelshofer.draw.LabeledLineConnection;
import ch.randelshofer.draw.LineDecoration;
import ch.randelshofer.draw.LocatorLayouter;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.util.ResourceBundleUtil;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.event.ActionEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * A ConceptualERConnectionFigure is connection between a Relationship-Set and
 * an Entity-Set.
 */
public class CERConnectionFigure
        extends LabeledLineConnection
        implements DiagramFigure, PropertyChangeListener, SimulatedElementListener {

    /**
     * Connection model behind this figure; it may be null, and setModel moves the listeners
     * whenever it is replaced.
     */
    private CERConnection model;
    /** Shared arrow tip for 1:1 connections. */
    private static ArrowTip arrowTip = new ArrowTip(0.2617993877991494d, 13d, 10d, true, false, true);

    /**
     * Action for the cardinality.
     */
    private class CardinalityAction extends AbstractAction {

        /**
         * Value written into the model when the action runs; the popup uses 1 for "one" and -1 for
         * "many".
         */
        private int cardinality;

        public CardinalityAction(String name, int cardinality) {
            super(name);
            // Marks the action as selected when it matches the model's current cardinality; for a
            // model with cardinality 1, the "1" action is selected and the -1 action is not.
            putValue("selected", Boolean.valueOf(cardinality == model.getCardinality()));
            this.cardinality = cardinality;
        }

        public void actionPerformed(ActionEvent e) {
            // The previous cardinality is captured before the change so that undo can restore it.
            final int oldValue = model.getCardinality();
            model.setCardinality(cardinality);
            fireUndoableEditHappened(new AbstractUndoableEdit() {

                @Override
                public String getPresentationName() {
                    ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle(
                            "ch.fhz.cm.er.GERLabels", Locale.getDefault());
                    return labels.getString("cardinality");
                }

                @Override
                public void undo() throws CannotUndoException {
                    // super.undo throws CannotUndoException when the edit cannot be undone, so the
                    // model is only reset after that check passes.
                    super.undo();
                    model.setCardinality(oldValue);
                }

                @Override
                public void redo() throws CannotUndoException {
                    super.redo();
                    model.setCardinality(cardinality);
                }
            });
        }
    }
    /** Shared line decoration for traversable connections. */
    private static LineDecoration traversableTip = null;
    /** Shared line decoration for non-traversable connections. */
    private static LineDecoration nonTraversableTip = null;
    /** Shared line decoration for attributes attached to entity sets or relationship sets. */
    private static LineDecoration connectedWithAttributeTip;

    static {
        // the decoration for attributes attached to entity sets or relationship sets
        GeneralPath p = new GeneralPath();
        // Closed rectangle 4 units wide (x from -2 to +2) and 12 units long along y, filled
        // according to the GeneralPathTip flags.
        p.moveTo(-2f, 0f);
        p.lineTo(+2f, 0f);
        p.lineTo(+2f, 12f);
        p.lineTo(-2f, 12f);
        p.lineTo(-2f, 0f);
        connectedWithAttributeTip = new GeneralPathTip(p, 0d, true, false, true);
    }

    /**
     * Creates a new instance.
     */
    public CERConnectionFigure() {
        // -1 is the same value the "many" cardinality action uses.
        this(-1);
    }

    /**
     * Creates a new instance.
     */
    public CERConnectionFigure(int cardinality) {
        // The locator layouter positions child labels by their LAYOUT_LOCATOR attribute, which
        // updateLabels sets on the role-name label.
        setLayouter(new LocatorLayouter());
        setLiner(null);
        setModel(new CERConnection(cardinality));
        // These attributes are disabled because the figure derives its tips itself; updateLabels
        // switches the decorations on only while it writes them.
        setAttributeEnabled(Attributes.END_DECORATION, false);
        setAttributeEnabled(Attributes.START_DECORATION, false);
        setAttributeEnabled(Attributes.STROKE_DASHES, false);
        setAttributeEnabled(Attributes.FONT_ITALIC, false);
        setAttributeEnabled(Attributes.FONT_UNDERLINED, false);
    }

    /*
     * Abstract Diagram figure implementation
     * Bridges CERConnectionFigure with respect to model
     */
    public CERConnection getModel() {
        return model;
    }

    public void setModel(CERConnection m) {
        // Listeners are removed from the old model first so it no longer triggers updates on this
        // figure; updateLabels then rebuilds everything for the new model, or for none.
        if (model != null) {
            model.removePropertyChangeListener(this);
            model.removeElementListener(this);
        }
        model = m;
        if (model != null) {
            model.addPropertyChangeListener(this);
            model.addElementListener(this);
        }
        updateLabels();
    }

    /**
     * Notifies the figure, that it was added to the list of figures in the
     * drawing.
     */
    @Override
    public void addNotify(Drawing drawing) {
        super.addNotify(drawing);
        // The model joins the simulation only when the drawing is a Diagram, because getSimulation
        // casts the drawing to Diagram.
        if (drawing instanceof Diagram && getModel() != null) {
            getSimulation().add(getModel());
        }
    }

    /**
     * Notifies the figure, that it was removed from the list of figures in the
     * drawing.
     */
    @Override
    public void removeNotify(Drawing drawing) {
        // The simulation is looked up through getDrawing, so the model is removed before
        // super.removeNotify runs.
        if (getDrawing() instanceof Diagram && getModel() != null) {
            getSimulation().remove(getModel());
        }
        super.removeNotify(drawing);
    }

    /**
     * Updates the decorations.
     */
    private void updateLabels() {
        ResourceBundleUtil labels = GeneralERModel.labels;

        // willChange and changed bracket the whole rebuild, and layout runs just before changed so
        // that a new label is already positioned.
        willChange();
        // All children are discarded on every update, so the role-name label is recreated from the
        // model each time instead of being patched.
        basicRemoveAllChildren();
        // Decorations are enabled only for the length of this method so the derived tips can be
        // set; they are disabled again at its end.
        setAttributeEnabled(Attributes.START_DECORATION, true);
        setAttributeEnabled(Attributes.END_DECORATION, true);
        if (model != null && model.getStart() != null &&
                model.getEnd() != null) {
            int concept = model.getSimulatedConcept();
            //
            // add arrow tip, if needed
            if (concept == GeneralERModel.RELATIONSHIP) {
                // Only cardinality 1 gets an arrow tip; any other value, such as -1, clears both
                // ends.
                if (model.getCardinality() == 1) {
                    // The arrow goes on the start end when the start element is an entity set,
                    // otherwise on the end.
                    if (model.getStart().getSimulatedConcept() == GeneralERModel.ENTITY_SET) {
                        // For example, a connection from an entity set to a relationship set puts
                        // the arrow at its start, and the reverse direction puts it at its end.
                        Attributes.START_DECORATION.set(this, arrowTip);
                    } else {
                        Attributes.END_DECORATION.set(this, arrowTip);
                    }
                } else {
                    Attributes.START_DECORATION.set(this, null);
                    Attributes.END_DECORATION.set(this, null);
                }

                // A traversable relationship shows the model's name as a bold role-name label; the
                // LabelAdapter writes edits of that label back to the model.
                if (model.isTraversable()) {
                    TextFigure roleName = new TextFigure(model.getName());
                    roleName.setAttribute(LocatorLayouter.LAYOUT_LOCATOR,
                            new BezierLabelLocator(0.5d, -Math.PI / 2d, 2d));
                    roleName.addFigureListener(
                            // handle attribute changes
                            new LabelAdapter(true));
                    roleName.setAttribute(Attributes.FONT_BOLD, true);
                    basicAdd(roleName);
                }
            }
            // Check whether this is a total connection.
            setAttributeEnabled(Attributes.STROKE_TYPE, true);
            // Relationships, generalizations and specializations draw a double stroke when total;
            // every other concept always gets a basic stroke.
            if (concept == GeneralERModel.RELATIONSHIP ||
                    concept == GeneralERModel.GENERALIZATION ||
                    concept == GeneralERModel.SPECIALIZATION) {
                Attributes.STROKE_TYPE.set(this,
                        model.isTotal() ? Attributes.StrokeType.DOUBLE : Attributes.StrokeType.BASIC);
            } else {
                Attributes.STROKE_TYPE.set(this, Attributes.StrokeType.BASIC);
            }
            setAttributeEnabled(Attributes.STROKE_TYPE, false);
        } else {
            // Without a model or with an open end, the connection shows no tips and a basic
            // stroke.
            Attributes.START_DECORATION.set(this, null);
            Attributes.END_DECORATION.set(this, null);
            setAttributeEnabled(Attributes.STROKE_TYPE, true);
            Attributes.STROKE_TYPE.set(this, Attributes.StrokeType.BASIC);
            setAttributeEnabled(Attributes.STROKE_TYPE, false);
        }

        // Synchronize the values of this figures children
        for (Figure f : getChildren()) {
            // The cast expects every child to be an AttributedFigure.
            AttributedFigure label = (AttributedFigure) f;
            // Stroke attributes and bold are disabled on each label so that they stay fixed; text
            // color and font settings are copied from the connection so the labels follow its
            // font.
            label.setAttributeEnabled(Attributes.STROKE_COLOR, false);
            label.setAttributeEnabled(Attributes.STROKE_WIDTH, false);
            label.setAttributeEnabled(Attributes.STROKE_DASHES, false);
            label.setAttributeEnabled(Attributes.STROKE_MITER_LIMIT_FACTOR, false);
            label.setAttributeEnabled(Attributes.STROKE_JOIN, false);
            label.setAttributeEnabled(Attributes.FONT_BOLD, false);
            label.basicSetAttribute(Attributes.TEXT_COLOR, getAttribute(Attributes.TEXT_COLOR));
            label.basicSetAttribute(Attributes.FONT_FACE, getAttribute(Attributes.FONT_FACE));
            label.basicSetAttribute(Attributes.FONT_ITALIC, getAttribute(Attributes.FONT_ITALIC));
            label.basicSetAttribute(Attributes.FONT_UNDERLINED, getAttribute(Attributes.FONT_UNDERLINED));
            label.basicSetAttribute(Attributes.FONT_SIZE, getAttribute(Attributes.FONT_SIZE));
        }

        setAttributeEnabled(Attributes.START_DECORATION, false);
        setAttributeEnabled(Attributes.END_DECORATION, false);

        layout();
        changed();
    }

    /**
     * The label listener is used to recognize attribute changes on the
     * connection labels.
     */
    private class LabelAdapter extends AbstractFigureListener {

        private boolean owner;

        public LabelAdapter(boolean owner) {
            this.owner = owner;
        }

        @Override
        public void figureAttributeChanged(FigureEvent evt) {
            // Only text edits are handled: clearing the label hides the role name by making the
            // connection non-traversable, and any other text becomes the model's name.
            if (evt.getAttribute().equals(Attributes.TEXT)) {
                String newValue = (String) evt.getNewValue();
                if (newValue == null || newValue.length() == 0) {
                    model.setTraversable(false);
                } else {
                    model.setName(newValue);
                }
            }
        }
    }

    /**
     * Returns a collection of actions, which are displayed when calling the
     * popup menu of this figure.
     */
    @Override
    public Collection<Action> getActions(Point2D.Double p) {
        // Actions are rebuilt on every call, so their names and selected states reflect the model
        // at the time the popup opens.
        LinkedList<Action> actions = new LinkedList<Action>();
        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
        // Cardinality and role name actions exist only for relationships; the total action is
        // offered for every connection.
        if (model.getSimulatedConcept() == GeneralERModel.RELATIONSHIP) {
            Action action = new CardinalityAction(labels.getString("cardinality1"), 1);
            action.putValue("submenu", labels.getString("cardinality"));
            action.putValue("buttonGroup", "cardinality");
            actions.add(action);
            action = new CardinalityAction(labels.getString("cardinalityM"), -1);
            action.putValue("submenu", labels.getString("cardinality"));
            action.putValue("buttonGroup", "cardinality");
            actions.add(action);
            // The label depends on the current state, and the action toggles traversable; the
            // label appears or disappears when updateLabels runs again.
            action = new AbstractAction((model.isTraversable()) ? labels.getString("relationshipRoleNameHide") : labels.getString("relationshipRoleNameShow")) {

                public void actionPerformed(ActionEvent event) {
                    model.setTraversable(!model.isTraversable());
                }
            };
            actions.add(action);
        }
        // Offered for every concept, including generalizations and specializations, whose stroke
        // becomes double when they are total.
        Action action = new AbstractAction((model.isTotal()) ? labels.getString("relationshipDontMarkAsTotal") : labels.getString("relationshipMarkAsTotal")) {

            public void actionPerformed(ActionEvent event) {
                model.setTotal(!model.isTotal());
                fireUndoableEditHappened(new AbstractUndoableEdit() {

                    @Override
                    public String getPresentationName() {
                        return labels.getString("relationship");
                    }

                    @Override
                    public void undo() throws CannotUndoException {
                        super.undo();
                        // Toggling is its own inverse, so undo and redo both flip the flag rather
                        // than store a value.
                        model.setTotal(!model.isTotal());
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        super.redo();
                        model.setTotal(!model.isTotal());
                    }
                });
            }
        };
        actions.add(action);

        return actions;
    }

    /**
     * Is called when a property of the model changes.
     * @param evt The property change event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Any model property change rebuilds the labels, whatever property it was.
        updateLabels();
    }

    private Diagram getDiagram() {
        // A null drawing casts to null, which getSimulation turns into a null simulation.
        return (Diagram) getDrawing();
    }

    private Simulation getSimulation() {
        return getDiagram() == null ? null : getDiagram().getSimulation();
    }

    public SimulatedObject getSimulatedElement() {
        return model;
    }

    @Override
    public CERConnectionFigure clone() {
        // The clone is given its own copy of the model, and setModel registers the clone as that
        // copy's listener.
        CERConnectionFigure that = (CERConnectionFigure) super.clone();
        that.setModel((CERConnection) this.getModel().clone());
        return that;
    }

    /**
     * Disconnects the figure from the specified figure.
     */
    @Override
    protected void handleDisconnect(Figure start, Figure end) {
        // Both ends are cleared, so updateLabels falls back to no tips and a basic stroke.
        model.setEnd(null);
        model.setStart(null);
        updateLabels();
    }

    @Override
    protected void handleConnect(Figure start, Figure end) {
        // The model is only updated when both figures are DiagramFigures; otherwise the connection
        // leaves it unchanged.
        if (start instanceof DiagramFigure && end instanceof DiagramFigure) {
            DiagramFigure sf = (DiagramFigure) start;
            DiagramFigure ef = (DiagramFigure) end;
            model.setEnd((SimulatedElement) ef.getSimulatedElement());
            model.setStart((SimulatedElement) sf.getSimulatedElement());
            // A connection counts as a generalization when either of its connectors is a
            // GeneralizationConnector.
            model.setGeneralization(
                    this.getStartConnector() instanceof GeneralizationConnector ||
                    this.getEndConnector() instanceof GeneralizationConnector);
            updateLabels();
        }
    }

    /**
     * Checks whether a connection between start and end is allowed.
     */
    @Override
    public boolean canConnect(Figure start, Figure end) {
        // Both ends must be DiagramFigures whose simulated elements are SimulatedElements; after
        // that, the model decides, and every other case is refused.
        if (start instanceof DiagramFigure && end instanceof DiagramFigure) {
            DiagramFigure startdf = (DiagramFigure) start;
            DiagramFigure enddf = (DiagramFigure) end;
            if (startdf.getSimulatedElement() instanceof SimulatedElement &&
                    enddf.getSimulatedElement() instanceof SimulatedElement) {
                return model.canConnect(
                        (SimulatedElement) startdf.getSimulatedElement(),
                        (SimulatedElement) enddf.getSimulatedElement());
            }
        }
        return false;
    }

    @Override
    public boolean canConnect(Figure start) {
        // Same check for the start end alone, used before an end is chosen.
        if (start instanceof DiagramFigure) {
            DiagramFigure startdf = (DiagramFigure) start;
            if (startdf.getSimulatedElement() instanceof SimulatedElement) {
                return model.canConnect(
                        (SimulatedElement) startdf.getSimulatedElement());
            }
        }
        return false;
    }

    public int getConnectionCount() {
        return 0;
    }

    public int getConnectionIndex(DiagramFigure f) {
        return 0;
    }

    /**
     * Reads the object within XML input.
     */
    @Override
    public void read(DOMInput in) {
        // The model is read from a nested "model" element and then the points and attributes, in
        // the same order that write produces them.
        in.openElement("model");
        setModel((CERConnection) in.readObject(0));
        in.closeElement();
        readPoints(in);
        readAttributes(in);
    }

    /**
     * Writes the object into XML output.
     */
    @Override
    public void write(DOMOutput out) {
        // The model is written into its own "model" element before the points and attributes so
        // that read can restore it first.
        out.addElement("model");
        out.writeObject(getModel());
        out.closeElement();
        writePoints(out);
        writeAttributes(out);
    }

    @Override
    public int getLayer() {
        // Connections go on LINK_LAYER (1), while ConceptualERDiagram defines OBJECT_LAYER as 0.
        return ConceptualERDiagram.LINK_LAYER;
    }

    public void connectionAdded(SimulatedElementEvent e) {
    }

    public void connectionRemoved(SimulatedElementEvent e) {
    }

    public void elementChanged(SimulatedElementEvent e) {
    }

    public void elementAdded(SimulatedElementEvent e) {
    }

    public void elementRemoved(SimulatedElementEvent e) {
        // When the model element is removed from the simulation, the figure asks to be removed
        // from its drawing as well.
        fireFigureRequestRemove();
    }

    public void elementRequestRemove(SimulatedElementEvent e) {
    }
}
