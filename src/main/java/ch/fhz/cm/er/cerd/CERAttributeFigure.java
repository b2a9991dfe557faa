/*
 * Shows one conceptual ER attribute as editable text inside an ellipse decorator, and keeps it in
 * step with a CERAttribute model. Text edits pass through NameAdapter into the model's name.
 * Context-menu actions flip the model's primary-key, discriminating, multivalued and derived
 * flags, and each records an undoable edit. Model property changes come back through
 * propertyChange into updateDecorator, which restyles the ellipse and the font. Joining or leaving
 * a Diagram registers or unregisters the model with its Simulation, and read and write persist the
 * bounds, the attributes and the model.
 */
package ch.fhz.cm.er.cerd;

import ch.fhz.cm.Diagram;
import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.Simulation;
import ch.randelshofer.draw.AbstractFigureListener;
import ch.randelshofer.draw.Attribute;
import ch.randelshofer.draw.AttributedFigure;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.ConnectionFigure;
import ch.randelshofer.draw.Connector;
import ch.randelshofer.draw.Drawing;
import ch.randelshofer.draw.EllipseFigure;
import ch.randelshofer.draw.FigureEvent;
import ch.randelshofer.draw.Handle;
import ch.randelshofer.draw.MoveHandle;
import ch.randelshofer.draw.RelativeDecoratorLocator;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.draw.geom.Insets2DDouble;
import ch.randelshofer.util.ResourceBundleUtil;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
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

/**
 * CERAttributeFigure.
 *
 */
public class CERAttributeFigure extends TextFigure implements DiagramFigure, PropertyChangeListener {
    /**
     * One-unit stroke, 4 units on and 4 off, used only by drawText to mark a discriminating
     * attribute.
     */
    private BasicStroke dashes = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, new float[]{4, 4}, 0);
    /**
     * Always replaced through setModel, so that this figure's property-change listener moves with
     * it from the old model to the new one.
     */
    private CERAttribute model;
    /**
     * Kept in a field so that clone can give the copy its own adapter, bound to the copy instead
     * of this figure.
     */
    private NameAdapter nameAdapter;

    /**
     * Listens to this figure's own attribute changes and copies edited text into the model's name,
     * recording an undoable edit for it.
     */
    private static class NameAdapter extends AbstractFigureListener {

        private CERAttributeFigure target;

        public NameAdapter(CERAttributeFigure target) {
            this.target = target;
        }

        @Override
        public void figureAttributeChanged(final FigureEvent e) {
            // Only TEXT changes concern the model; every other attribute change is ignored here.
            if (e.getAttribute().equals(Attributes.TEXT)) {
                target.model.setName((String) e.getNewValue());
                // The edit holds on to the event, so undo and redo set the model name to exactly
                // the event's old or new string rather than reading the current text.
                target.fireUndoableEditHappened(new AbstractUndoableEdit() {

                    @Override
                    public String getPresentationName() {
                        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
                        return labels.getString("name");
                    }

                    @Override
                    public void undo() throws CannotUndoException {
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

    public CERAttributeFigure() {
        EllipseFigure decorator = new EllipseFigure();
        Attributes.STROKE_PLACEMENT.set(decorator, Attributes.StrokePlacement.OUTSIDE);
        Attributes.STROKE_WIDTH.set(decorator, 1.0);
        Attributes.FILL_UNDER_STROKE.set(decorator, true);
        // Painting the ellipse first keeps the text on top of its fill.
        setDrawDecoratorFirst(true);
        setDecorator(decorator);
        // The ellipse is sized from the text bounds plus these insets: 7 above and below, 8 left
        // and right.
        Attributes.DECORATOR_INSETS.set(this, new Insets2DDouble(7, 8, 7, 8));
        setEditable(true);
        Attributes.FONT_BOLD.set(this, false);

        addFigureListener(nameAdapter = new NameAdapter(this));

        // The model is set only after the decorator exists, so updateDecorator has an ellipse to
        // style; createAttribute lets subclasses supply the model type.
        setModel(createAttribute());

        // You may not change the attributes of the decorator which are
        // overwritten by CERAttributeFigure.
        setAttributeEnabled(Attributes.DECORATOR_INSETS, false);
        setAttributeEnabled(Attributes.STROKE_TYPE, false);
        setAttributeEnabled(Attributes.STROKE_DASHES, false);
        setAttributeEnabled(Attributes.STROKE_PLACEMENT, false);
        setAttributeEnabled(Attributes.FILL_UNDER_STROKE, false);
        // Underlining is driven by the primary-key flag in updateDecorator, which enables it only
        // for the moment it writes it.
        setAttributeEnabled(Attributes.FONT_BOLD, false);
        setAttributeEnabled(Attributes.FONT_ITALIC, false);
        setAttributeEnabled(Attributes.FONT_UNDERLINED, false);
    }

    @Override
    protected void drawText(Graphics2D g) {
        // Drawn when there is text, or when the figure is editable even without text.
        if (getText() != null || isEditable()) {
            TextLayout layout = getTextLayout();
            // origin is the top-left corner, so the baseline sits one ascent below it.
            layout.draw(g, (float) origin.x, (float) (origin.y + layout.getAscent()));
            if (model != null && model.isDiscriminating()) {
                Stroke oldStroke = g.getStroke();
                g.setStroke(dashes);
                // The dashed line runs along the bottom of the text. For example, origin.y 10,
                // ascent 12 and descent 3 give y 25, or 26 for a primary key, so it stays clear of
                // the underline.
                double y = origin.y + layout.getAscent() + layout.getDescent();
                if (model.isPrimaryKey()) {
                    y += 1.0;
                }
                // The line spans the text's advance width, from origin.x to origin.x plus the
                // advance.
                g.draw(new Line2D.Double(origin.x, y, origin.x + layout.getAdvance(), y));
                // Restores the caller's stroke so that later drawing on g does not come out
                // dashed.
                g.setStroke(oldStroke);
            }
        }
    }

    @Override
    protected void drawConnectors(Graphics2D g) {
        // A new connector is built on every paint, since it carries no state beyond its owner.
        CERAttributeConnector connector = new CERAttributeConnector(this);
        connector.draw(g);
    }

    /**
     * Mirrors each attribute onto the ellipse too, so colors and stroke settings apply to both;
     * the guard covers calls made while no decorator is set.
     */
    @Override
    public void basicSetAttribute(Attribute key, Object newValue) {
        super.basicSetAttribute(key, newValue);
        if (decorator != null) {
            decorator.basicSetAttribute(key, newValue);
        }
    }

    /**
     * Only detail level 0 yields handles: four move handles at the decorator's corners. There are
     * no resize handles, because the size follows the text.
     */
    @Override
    public Collection<Handle> createHandles(int detailLevel) {
        LinkedList<Handle> handles = new LinkedList<Handle>();
        if (detailLevel == 0) {
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.northEast()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.northWest()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.southEast()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.southWest()));
        }
        return handles;
    }

    /**
     * Builds four toggle actions, each labelled with the model's name. Every action flips one flag
     * and records an edit whose undo and redo flip it again, so they depend on being replayed in
     * order.
     */
    @Override
    public Collection<Action> getActions(Point2D.Double p) {
        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
        LinkedList<Action> actions = new LinkedList<Action>();
        Action action;
        action = new AbstractAction(labels.getFormatted("attributePrimaryKey", getModel().getName())) {

            public void actionPerformed(ActionEvent e) {
                CERAttributeFigure.this.model.setPrimaryKey(!CERAttributeFigure.this.model.isPrimaryKey());
                fireUndoableEditHappened(new AbstractUndoableEdit() {

                    @Override
                    public String getPresentationName() {
                        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
                        return labels.getString("attributePrimaryKey");
                    }

                    @Override
                    public void undo() throws CannotUndoException {
                        super.undo();
                        CERAttributeFigure.this.model.setPrimaryKey(!CERAttributeFigure.this.model.isPrimaryKey());
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        super.redo();
                        CERAttributeFigure.this.model.setPrimaryKey(!CERAttributeFigure.this.model.isPrimaryKey());
                    }
                });
            }
        };
        // The current flag is stored when the list is built; it does not follow later changes to
        // the model.
        action.putValue("selected", model.isPrimaryKey());
        actions.add(action);

        action = new AbstractAction(labels.getFormatted("attributeDiscriminating", getModel().getName())) {

            public void actionPerformed(ActionEvent e) {
                // A change here shows up in drawText as the dashed line under the text.
                CERAttributeFigure.this.model.setDiscriminating(!CERAttributeFigure.this.model.isDiscriminating());
                fireUndoableEditHappened(new AbstractUndoableEdit() {

                    @Override
                    public String getPresentationName() {
                        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
                        return labels.getString("attributeDiscriminating");
                    }

                    @Override
                    public void undo() throws CannotUndoException {
                        super.undo();
                        CERAttributeFigure.this.model.setDiscriminating(!CERAttributeFigure.this.model.isDiscriminating());
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        super.redo();
                        CERAttributeFigure.this.model.setDiscriminating(!CERAttributeFigure.this.model.isDiscriminating());
                    }
                });
            }
        };
        action.putValue("selected", model.isDiscriminating());
        actions.add(action);

        action = new AbstractAction(labels.getFormatted("attributeMultivalued", getModel().getName())) {

            public void actionPerformed(ActionEvent e) {
                // The resulting property change makes updateDecorator switch between a single and
                // a double ellipse stroke.
                CERAttributeFigure.this.model.setMultivalued(!CERAttributeFigure.this.model.isMultivalued());
                fireUndoableEditHappened(new AbstractUndoableEdit() {

                    @Override
                    public String getPresentationName() {
                        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
                        return labels.getString("attributeMultivalued");
                    }

                    @Override
                    public void undo() throws CannotUndoException {
                        super.undo();
                        CERAttributeFigure.this.model.setMultivalued(!CERAttributeFigure.this.model.isMultivalued());
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        super.redo();
                        CERAttributeFigure.this.model.setMultivalued(!CERAttributeFigure.this.model.isMultivalued());
                    }
                });
            }
        };
        action.putValue("selected", model.isMultivalued());
        actions.add(action);

        action = new AbstractAction(labels.getFormatted("attributeDerived", getModel().getName())) {

            public void actionPerformed(ActionEvent e) {
                // The resulting property change makes updateDecorator switch the ellipse between
                // dashed and solid.
                CERAttributeFigure.this.model.setDerived(!CERAttributeFigure.this.model.isDerived());
                fireUndoableEditHappened(new AbstractUndoableEdit() {

                    @Override
                    public String getPresentationName() {
                        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
                        return labels.getString("attributeDerived");
                    }

                    @Override
                    public void undo() throws CannotUndoException {
                        super.undo();
                        CERAttributeFigure.this.model.setDerived(!CERAttributeFigure.this.model.isDerived());
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        super.redo();
                        CERAttributeFigure.this.model.setDerived(!CERAttributeFigure.this.model.isDerived());
                    }
                });
            }
        };
        action.putValue("selected", model.isDerived());
        actions.add(action);

        return actions;
    }

    public int getConnectionCount() {
        // Counts the connections recorded in the model, not the connection figures attached in the
        // drawing.
        return getModel().getConnections().size();
    }

    public int getConnectionIndex(DiagramFigure f) {
        // Finds f by the simulated element it exposes, so the position is its place in the model's
        // connection list.
        return getModel().getConnections().indexOf(f.getSimulatedElement());
    }

    @Override
    public Connector findConnector(Point2D.Double p, ConnectionFigure prototype) {
        // A connector is offered only when p lies inside the figure; null means it cannot connect
        // at this point.
        if (contains(p)) {
            return new CERAttributeConnector(this);
        }
        return null;
    }

    @Override
    public Connector findCompatibleConnector(Connector c, boolean isStart) {
        // A connector already owned by this figure is kept as it is; any other connector is
        // swapped for one of this figure's own.
        if (c.getOwner() == this) {
            return c;
        }
        return new CERAttributeConnector(this);
    }

    public CERAttribute getSimulatedEntityType() {
        return getModel();
    }

    /**
     * Factory used by the constructor; override it to give new figures a subtype of CERAttribute.
     */
    protected CERAttribute createAttribute() {
        return new CERAttribute();
    }

    /**
     * A null model detaches the listener and leaves the text and decorator as they were.
     * willChange and changed bracket the update so the old and new areas are both repainted.
     */
    public void setModel(CERAttribute m) {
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

    public CERAttribute getModel() {
        return model;
    }

    /**
     * The cast assumes the drawing is a Diagram; the notify methods check this with instanceof
     * before getSimulation is reached.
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
        // The model joins the simulation only when the drawing is a Diagram and a model is set.
        if (drawing instanceof Diagram && getModel() != null) {
            getSimulation().add(getModel());
        }
    }

    @Override
    public void removeNotify(Drawing drawing) {
        // This runs before the super call, so the check still sees the drawing the figure is
        // leaving.
        if (getDrawing() instanceof Diagram && getModel() != null) {
            getSimulation().remove(getModel());
        }
        super.removeNotify(drawing);
    }

    @Override
    public CERAttributeFigure clone() {
        // super.clone copies fields shallowly, so the copy starts out with this figure's adapter
        // and model, and both are replaced below.
        CERAttributeFigure that = (CERAttributeFigure) super.clone();
        that.nameAdapter = new NameAdapter(that);
        that.addFigureListener(that.nameAdapter);
        // The copy's model field still points at the original model, so setModel first detaches
        // the copy from it and then attaches a cloned model, and the two figures never share one.
        that.setModel((CERAttribute) this.model.clone());
        return that;
    }

    @Override
    public SimulatedElement getSimulatedElement() {
        return model;
    }

    /**
     * Bounds run from (x, y) to (x+w, y+h): x 10, y 20, w 30 and h 15 give corners (10, 20) and
     * (40, 35). Missing values read as 0.
     */
    @Override
    public void read(DOMInput in) {
        double x = in.getAttribute("x", 0d);
        double y = in.getAttribute("y", 0d);
        double w = in.getAttribute("w", 0d);
        double h = in.getAttribute("h", 0d);
        setBounds(new Point2D.Double(x, y), new Point2D.Double(x + w, y + h));
        readAttributes(in);

        in.openElement("model");
        // Replaces the model created in the constructor with the stored one, which also resets the
        // text and restyles the decorator.
        setModel((CERAttribute) in.readObject(0));
        in.closeElement();
    }

    @Override
    public void write(DOMOutput out) {
        Rectangle2D.Double r = getBounds();
        // Only the origin is written, so read takes 0 for w and h and both corners land on (x, y).
        out.addAttribute("x", r.x);
        out.addAttribute("y", r.y);
        writeAttributes(out);

        out.addElement("model");
        out.writeObject(getModel());
        out.closeElement();
    }

    @Override
    public int getLayer() {
        return ConceptualERDiagram.OBJECT_LAYER;
    }

    /**
     * Any model property change, whatever its name, restyles the whole figure; willChange and
     * changed bracket it so the repaint covers the change.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        willChange();
        updateDecorator();
        changed();
    }

    /**
     * Maps model flags onto styles the user cannot edit: multivalued gives a double stroke,
     * derived gives dashes, primary key gives underlined text. Each attribute is enabled only
     * while it is written.
     */
    protected void updateDecorator() {
        AttributedFigure decorator = (AttributedFigure) getDecorator();
        if (model != null && decorator != null) {
            // The attribute is disabled for the user, so it is enabled
            // only while it is being set.
            decorator.setAttributeEnabled(Attributes.STROKE_TYPE, true);
            Attributes.STROKE_TYPE.set(decorator, model.isMultivalued() ? Attributes.StrokeType.DOUBLE : Attributes.StrokeType.BASIC);
            decorator.setAttributeEnabled(Attributes.STROKE_TYPE, false);

            decorator.setAttributeEnabled(Attributes.STROKE_INNER_WIDTH_FACTOR, true);
            // The inner width factor is fixed at 3 whatever the flags are.
            Attributes.STROKE_INNER_WIDTH_FACTOR.set(decorator, 3.0);
            decorator.setAttributeEnabled(Attributes.STROKE_INNER_WIDTH_FACTOR, false);

            decorator.setAttributeEnabled(Attributes.STROKE_DASHES, true);
            if (model.isDerived()) {
                decorator.setAttribute(Attributes.STROKE_DASHES, new double[]{3, 3});
            } else {
                // null removes the dash pattern, so the stroke draws solid.
                decorator.setAttribute(Attributes.STROKE_DASHES, null);
            }
            decorator.setAttributeEnabled(Attributes.STROKE_DASHES, false);

            this.setAttributeEnabled(Attributes.FONT_UNDERLINED, true);
            // The underline goes on the figure's own font, not on the decorator.
            Attributes.FONT_UNDERLINED.set(this, model.isPrimaryKey());
            this.setAttributeEnabled(Attributes.FONT_UNDERLINED, false);
        }
    }
}
