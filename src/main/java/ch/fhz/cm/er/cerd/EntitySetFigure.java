/*
 * Shows one EntitySet model as bold, editable text drawn over a rectangle decorator, and keeps the
 * figure and the model in step in both directions. NameAdapter copies edits of the TEXT attribute
 * into the model's name. EntityTypeAction, offered through getActions, changes the model's type,
 * and both post undoable edits. The figure listens to the model and restyles the rectangle's
 * border on each property change. Joining or leaving a Diagram adds the model to, or removes it
 * from, that diagram's Simulation, and read and write store the position, the attributes and a
 * nested "model" element.
 */
package ch.fhz.cm.er.cerd;

import ch.fhz.cm.Diagram;
import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.Simulation;
import ch.randelshofer.draw.AbstractFigureListener;
import ch.randelshofer.draw.Attribute;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.ConnectionFigure;
import ch.randelshofer.draw.Connector;
import ch.randelshofer.draw.Drawing;
import ch.randelshofer.draw.FigureEvent;
import ch.randelshofer.draw.Handle;
import ch.randelshofer.draw.MoveHandle;
import ch.randelshofer.draw.RectangleFigure;
import ch.randelshofer.draw.RelativeDecoratorLocator;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.draw.geom.Insets2DDouble;
import ch.randelshofer.util.ResourceBundleUtil;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class EntitySetFigure extends TextFigure implements DiagramFigure,
        PropertyChangeListener {

    /**
     * Only setModel replaces this field; while it is null, setModel skips the listener, the text
     * and the decorator styling.
     */
    private EntitySet model;
    /**
     * Held in a field so that clone can give the copy an adapter that targets the copy instead of
     * this figure.
     */
    private NameAdapter nameAdapter;

    /**
     * Forwards text edits of its target figure to that figure's model as name changes.
     */
    private static class NameAdapter extends AbstractFigureListener {

        private EntitySetFigure target;

        public NameAdapter(EntitySetFigure target) {
            this.target = target;
        }

        @Override
        public void figureAttributeChanged(final FigureEvent e) {
            // Only TEXT changes reach the model; changes to any other attribute are ignored here.
            if (e.getAttribute().equals(Attributes.TEXT)) {
                target.model.setName((String) e.getNewValue());
                // The edit keeps the event e, so undo and redo read its old and new values later
                // instead of storing copies.
                target.fireUndoableEditHappened(new AbstractUndoableEdit() {

                    public String getPresentationName() {
                        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle(
                                "ch.fhz.cm.er.GERLabels",
                                Locale.getDefault());
                        return labels.getString("name");

                    }

                    @Override
                    public void undo() throws CannotUndoException {
                        // AbstractUndoableEdit.undo throws CannotUndoException when the edit
                        // cannot be undone, so it runs first and the model is left unchanged in
                        // that case.
                        super.undo();
                        target.model.setName((String) e.getOldValue());
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        super.redo();
                        target.model.setName((String) e.getNewValue());
                    }
                });
            }
        }
    }

    /**
     * A menu action that sets the model's type to the one value given at construction. It is an
     * inner class, so it reads the enclosing figure's current model each time it runs.
     */
    private class EntityTypeAction extends AbstractAction {

        private int type;

        public EntityTypeAction(String name, int type) {
            super(name);
            this.type = type;
            // "selected" is true only for the action whose type equals the model's type now, and
            // every action built for this figure carries the same model object under
            // "buttonGroup".
            putValue("selected", model.getType() == type);
            putValue("buttonGroup", model);
        }

        public void actionPerformed(ActionEvent event) {
            // The old type is taken before the change so that undo can restore it; choosing the
            // type the model already has still posts an edit.
            final int oldValue = model.getType();
            model.setType(type);

            fireUndoableEditHappened(new AbstractUndoableEdit() {

                public String getPresentationName() {
                    ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle(
                            "ch.fhz.cm.er.GERLabels",
                            Locale.getDefault());
                    return labels.getString("entityType");

                }

                @Override
                public void undo() throws CannotUndoException {
                    super.undo();
                    model.setType(oldValue);
                }

                @Override
                public void redo() throws CannotUndoException {
                    super.redo();
                    model.setType(type);
                }
            });
        }
    }

    /** Creates a new instance. */
    public EntitySetFigure() {
        // A strong entity set, which updateDecorator draws with a basic stroke.
        this(EntitySet.TYPE_STRONG);
    }

    /** Creates a new instance. */
    public EntitySetFigure(int entityType) {
        // The decorator's stroke lies outside the rectangle with fill under it, and
        // setDrawDecoratorFirst paints it before the text so the name stays on top.
        RectangleFigure decorator = new RectangleFigure();
        Attributes.STROKE_PLACEMENT.set(decorator, Attributes.StrokePlacement.OUTSIDE);
        Attributes.FILL_UNDER_STROKE.set(decorator, true);
        setDrawDecoratorFirst(true);
        setDecorator(decorator);
        // Puts 6 and 10 units of padding between the text and the rectangle; the value is fixed
        // and then disabled below.
        setAttribute(Attributes.DECORATOR_INSETS, new Insets2DDouble(6, 10, 6, 10));
        setEditable(true);
        Attributes.FONT_BOLD.set(this, true);

        // Registered before setModel, so the adapter is already listening when setModel sets the
        // text from the model's name.
        addFigureListener(nameAdapter = new NameAdapter(this));

        setModel(createEntitySet(entityType));

        // These values are fixed by this constructor, and disabling them keeps them out of user
        // editing.
        setAttributeEnabled(Attributes.DECORATOR_INSETS, false);
        setAttributeEnabled(Attributes.STROKE_TYPE, false);
        setAttributeEnabled(Attributes.STROKE_PLACEMENT, false);
        setAttributeEnabled(Attributes.FILL_UNDER_STROKE, false);
        setAttributeEnabled(Attributes.FONT_BOLD, false);
        setAttributeEnabled(Attributes.FONT_ITALIC, false);
        setAttributeEnabled(Attributes.FONT_UNDERLINED, false);
    }

    /**
     * Builds a new EntitySetConnector for each paint; this figure offers no other connector kind.
     */
    protected void drawConnectors(Graphics2D g) {
        EntitySetConnector connector = new EntitySetConnector(this);
        connector.draw(g);
    }

    @Override
    public void basicSetAttribute(final Attribute key, final Object newValue) {
        // Each attribute set on the figure is copied to the decorator as well, so a colour set on
        // the text figure also applies to the rectangle. The null check covers any call made while
        // no decorator is set.
        super.basicSetAttribute(key, newValue);
        if (decorator != null) {
            decorator.basicSetAttribute(key, newValue);
        }
    }

    @Override
    public Collection<Handle> createHandles(int detailLevel) {
        LinkedList<Handle> handles = new LinkedList<Handle>();
        // Only detail level 0 gets handles: four move handles at the corners of the decorator's
        // bounds. Any other level gets an empty list.
        if (detailLevel == 0) {
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.northEast()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.northWest()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.southEast()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.southWest()));
        }
        return handles;
    }

    @Override
    public Collection<Action> getActions(Point2D.Double p) {
        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle(
                "ch.fhz.cm.er.GERLabels",
                Locale.getDefault());
        LinkedList<Action> actions = new LinkedList<Action>();
        Action action;

        // The types must match updateDecorator, where a strong set is basic and any other type is
        // double.
        action = new EntityTypeAction(labels.getString("entityTypeStrong"), EntitySet.TYPE_STRONG);
        action.putValue("submenu", labels.getString("type"));
        actions.add(action);
        action = new EntityTypeAction(labels.getString("entityTypeWeak"), EntitySet.TYPE_WEAK);
        action.putValue("submenu", labels.getString("type"));
        actions.add(action);
        return actions;
    }

    /**
     * Counts come from the model's connection list, not from the figures in the drawing.
     */
    public int getConnectionCount() {
        return getModel().getConnections().size();
    }

    public int getConnectionIndex(DiagramFigure f) {
        // The position of f's simulated element in the model's connection list; indexOf gives -1
        // when it is not in the list.
        return getModel().getConnections().indexOf(f.getSimulatedElement());
    }

    public Connector findConnector(Point2D.Double p,
            ConnectionFigure prototype) {
        // Any point inside the figure gives a new EntitySetConnector; a point outside gives null,
        // so no connection can attach there.
        if (contains(p)) {
            return new EntitySetConnector(this);
        }
        return null;
    }

    public Connector findCompatibleConnector(Connector c,
            boolean isStart) {
        // A connector this figure already owns is returned as it is; any other connector maps to a
        // new EntitySetConnector, whatever the value of isStart.
        if (c.getOwner() == this) {
            return c;
        } else {
            return new EntitySetConnector(this);
        }
    }

    public EntitySet getSimulatedEntityType() {
        return getModel();
    }

    /**
     * The constructor's factory for the first model; the type is stored without any check.
     */
    protected EntitySet createEntitySet(int entityType) {
        EntitySet entity = new EntitySet();
        entity.setType(entityType);
        return entity;
    }

    /**
     * willChange and changed enclose the whole swap. The old model loses this listener so it no
     * longer restyles this figure, and the new model's name becomes the text. Passing null leaves
     * the text and the decorator as they were.
     */
    public void setModel(EntitySet m) {
        willChange();
        if (model != null) {
            model.removePropertyChangeListener(this);
        }
        model = m;
        if (model != null) {
            model.addPropertyChangeListener(this);
            setText(model.getName());
            updateDecorator();
        }
        changed();
    }

    public EntitySet getModel() {
        return model;
    }

    /**
     * The cast holds only for a Diagram drawing, which is why addNotify and removeNotify check
     * with instanceof before they call getSimulation.
     */
    private Diagram getDiagram() {
        return (Diagram) getDrawing();
    }

    private Simulation getSimulation() {
        return getDiagram().getSimulation();
    }

    @Override
    public void addNotify(Drawing drawing) {
        super.addNotify(drawing);
        // The model joins a Simulation only when the drawing is a Diagram; other drawings are
        // skipped.
        if (drawing instanceof Diagram) {
            if (getModel() != null) {
                getSimulation().add(getModel());
            }
        }
    }

    @Override
    public void removeNotify(Drawing drawing) {
        // This runs before super.removeNotify, while getDrawing still returns the drawing being
        // left, so the model is removed from that drawing's simulation.
        if (getDrawing() instanceof Diagram) {
            if (getModel() != null) {
                getSimulation().remove(getModel());
            }
        }
        super.removeNotify(drawing);
    }

    @Override
    public EntitySetFigure clone() {
        // The nameAdapter field copied by super.clone still targets this figure, so the copy gets
        // a new adapter whose edits rename the copy's model.
        EntitySetFigure that = (EntitySetFigure) super.clone();
        that.nameAdapter = new NameAdapter(that);
        that.addFigureListener(that.nameAdapter);
        // The model must be non-null here. The clone keeps the copy's name and type apart from
        // this figure's, and setModel makes the copy listen to its own model.
        that.setModel((EntitySet) this.model.clone());
        return that;
    }

    public SimulatedElement getSimulatedElement() {
        return model;
    }

    /**
     * Any missing coordinate falls back to 0. For example, x=40 and y=20 with no w or h put both
     * corners at (40, 20).
     */
    public void read(DOMInput in) {
        double x = in.getAttribute("x", 0d);
        double y = in.getAttribute("y", 0d);
        double w = in.getAttribute("w", 0d);
        double h = in.getAttribute("h", 0d);
        setBounds(new Point2D.Double(x, y), new Point2D.Double(x + w, y + h));
        readAttributes(in);
        in.openElement("model");
        // readObject(0) reads the first object inside the "model" element, and setModel puts it in
        // place of the model the constructor made.
        setModel((EntitySet) in.readObject(0));
        in.closeElement();
    }

    public void write(DOMOutput out) {
        // The position, the attributes and then the model in its own element are written in the
        // same order that read expects them.
        Rectangle2D.Double r = getBounds();
        out.addAttribute("x", r.x);
        out.addAttribute("y", r.y);
        writeAttributes(out);
        out.addElement("model");
        out.writeObject(getModel());
        out.closeElement();
    }

    public int getLayer() {
        return ConceptualERDiagram.OBJECT_LAYER;
    }

    /**
     * Any property change of the model restyles the decorator, not only a change of type;
     * willChange and changed enclose the update so the figure is redrawn.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        willChange();
        updateDecorator();
        changed();
    }

    protected void updateDecorator() {
        RectangleFigure decorator = (RectangleFigure) getDecorator();
        if (model != null && decorator != null) {
            decorator.setAttributeEnabled(Attributes.STROKE_TYPE, true);
            // STROKE_TYPE is enabled only for this set and then disabled again, so users still
            // cannot edit it. A type other than strong gives a double border.
            Attributes.STROKE_TYPE.set(decorator, (model.getType() == EntitySet.TYPE_STRONG) ? Attributes.StrokeType.BASIC : Attributes.StrokeType.DOUBLE);
            decorator.setAttributeEnabled(Attributes.STROKE_TYPE, false);
            // Uses the same enable, set and disable steps as STROKE_TYPE, so the inner width
            // factor of 3 is set for every type while users still cannot edit it.
            decorator.setAttributeEnabled(Attributes.STROKE_INNER_WIDTH_FACTOR, true);
            Attributes.STROKE_INNER_WIDTH_FACTOR.set(decorator, 3d);
            decorator.setAttributeEnabled(Attributes.STROKE_INNER_WIDTH_FACTOR, false);
        }
    }
}
