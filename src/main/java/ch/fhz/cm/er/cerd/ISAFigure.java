/*
 * Shows an ISA model as fixed, non-editable text drawn over a triangle decorator set to SOUTH. The
 * label comes from GeneralERModel.labels. The figure offers two connector kinds, specialization
 * and generalization, and chooses between them by hit test. It grows its draw bounds while
 * connectors are visible. Joining or leaving a Diagram adds the model to, or removes it from, that
 * diagram's Simulation, and read and write store the position, the attributes and a nested "model"
 * element. Model property changes only cause a redraw, since updateDecorator does nothing.
 */
package ch.fhz.cm.er.cerd;

import ch.fhz.cm.Diagram;
import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.Simulation;
import ch.randelshofer.draw.Attribute;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.ConnectionFigure;
import ch.randelshofer.draw.Connector;
import ch.randelshofer.draw.Drawing;
import ch.randelshofer.draw.Handle;
import ch.randelshofer.draw.MoveHandle;
import ch.randelshofer.draw.RelativeDecoratorLocator;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.draw.TriangleFigure;
import ch.randelshofer.draw.geom.Insets2DDouble;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Action;

public class ISAFigure extends TextFigure implements DiagramFigure,
        PropertyChangeListener {

    /**
     * No listener copies text into this model, because the label is set once in the constructor
     * and cannot be edited.
     */
    private ISA model;

    /** Creates a new instance. */
    public ISAFigure() {
        TriangleFigure decorator = new TriangleFigure(TriangleFigure.Direction.SOUTH);
        Attributes.STROKE_PLACEMENT.set(decorator, Attributes.StrokePlacement.OUTSIDE);
        setDrawDecoratorFirst(true);
        setDecorator(decorator);
        // These insets are fixed here and disabled below, like the stroke and font settings.
        setAttribute(Attributes.DECORATOR_INSETS, new Insets2DDouble(4, 12, 14, 12));
        setEditable(false);
        Attributes.FONT_BOLD.set(this, false);
        // The text is the "ISA" label, and setEditable(false) keeps users from changing it.
        setText(GeneralERModel.labels.getString("ISA"));
        setModel(createISA());

        setAttributeEnabled(Attributes.DECORATOR_INSETS, false);
        setAttributeEnabled(Attributes.STROKE_TYPE, false);
        setAttributeEnabled(Attributes.STROKE_PLACEMENT, false);
        setAttributeEnabled(Attributes.STROKE_DASHES, false);
        setAttributeEnabled(Attributes.FONT_BOLD, false);
        setAttributeEnabled(Attributes.FONT_ITALIC, false);
        setAttributeEnabled(Attributes.FONT_UNDERLINED, false);
    }

    protected void drawConnectors(Graphics2D g) {
        // Both connector kinds are built and drawn on each paint.
        new GeneralizationConnector(this).draw(g);
        new SpecializationConnector(this).draw(g);
    }

    /**
     * While connectors are visible, the bounds grow by 8 above and 8 below. For example, y=100 and
     * height=30 become y=92 and height=46, so drawing just past the top and bottom edges stays
     * inside them.
     */
    public final Rectangle2D.Double getFigureDrawBounds() {
        Rectangle2D.Double r = super.getFigureDrawBounds();
        if (isConnectorsVisible()) {
            r.y -= 8;
            r.height += 16;
        }
        return r;
    }

    @Override
    public void basicSetAttribute(final Attribute key, final Object newValue) {
        super.basicSetAttribute(key, newValue);
        if (decorator != null) {
            decorator.basicSetAttribute(key, newValue);
        }
    }

    @Override
    public Collection<Handle> createHandles(int detailLevel) {
        LinkedList<Handle> handles = new LinkedList<Handle>();
        // At detail level 0 there are three move handles, at the decorator's two top corners and
        // its bottom centre; any other level gets none.
        if (detailLevel == 0) {
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.northEast()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.northWest()));
            handles.add(new MoveHandle(this, RelativeDecoratorLocator.south()));
        }
        return handles;
    }

    @Override
    public Collection<Action> getActions(Point2D.Double p) {
        // This figure offers no context actions.
        LinkedList<Action> actions = new LinkedList<Action>();

        return actions;
    }

    public Connector findConnector(Point2D.Double p,
            ConnectionFigure prototype) {
        // Specialization is tested first, so it wins where both connectors contain p; a point
        // outside the figure or outside both connectors gives null.
        if (contains(p)) {
            Connector c = new SpecializationConnector(this);
            if (c.contains(p)) {
                return c;
            }
            c = new GeneralizationConnector(this);
            if (c.contains(p)) {
                return c;
            }
        }
        return null;
    }

    public Connector findCompatibleConnector(Connector c,
            boolean isStart) {
        // A connector this figure owns is returned as it is. Otherwise the same kind is built for
        // this figure, and any other connector kind gives null.
        if (c.getOwner() == this) {
            return c;
        }
        if (c instanceof GeneralizationConnector) {
            return new GeneralizationConnector(this);
        }
        if (c instanceof SpecializationConnector) {
            return new SpecializationConnector(this);
        }
        return null;
    }

    public ISA getSimulatedEntityType() {
        return getModel();
    }

    /**
     * The constructor's factory for the first model.
     */
    protected ISA createISA() {
        return new ISA();
    }

    /**
     * Unlike the entity set figure, this does not set the text from the model, since the label is
     * fixed.
     */
    public void setModel(ISA m) {
        willChange();
        if (model != null) {
            model.removePropertyChangeListener(this);
        }
        model = m;
        if (model != null) {
            model.addPropertyChangeListener(this);
            updateDecorator();
        }
        changed();
    }

    public ISA getModel() {
        return model;
    }

    private Diagram getDiagram() {
        return (Diagram) getDrawing();
    }

    private Simulation getSimulation() {
        return getDiagram().getSimulation();
    }

    @Override
    public void addNotify(Drawing drawing) {
        super.addNotify(drawing);
        if (drawing instanceof Diagram) {
            if (getModel() != null) {
                getSimulation().add(getModel());
            }
        }
    }

    @Override
    public void removeNotify(Drawing drawing) {
        // Runs before super.removeNotify, while getDrawing still returns the drawing being left.
        if (getDrawing() instanceof Diagram) {
            if (getModel() != null) {
                getSimulation().remove(getModel());
            }
        }
        super.removeNotify(drawing);
    }

    @Override
    public ISAFigure clone() {
        // The model must be non-null; the copy gets its own clone of the model and becomes that
        // model's listener through setModel.
        ISAFigure that = (ISAFigure) super.clone();
        that.setModel((ISA) this.model.clone());
        return that;
    }

    public SimulatedElement getSimulatedElement() {
        return model;
    }

    public int getConnectionCount() {
        return getModel().getConnections().size();
    }

    public int getConnectionIndex(DiagramFigure f) {
        return getModel().getConnections().indexOf(f.getSimulatedElement());
    }

    /**
     * Any missing coordinate falls back to 0, and the read model replaces the one the constructor
     * made.
     */
    public void read(DOMInput in) {
        double x = in.getAttribute("x", 0d);
        double y = in.getAttribute("y", 0d);
        double w = in.getAttribute("w", 0d);
        double h = in.getAttribute("h", 0d);
        setBounds(new Point2D.Double(x, y), new Point2D.Double(x + w, y + h));
        readAttributes(in);
        in.openElement("model");
        setModel((ISA) in.readObject(0));
        in.closeElement();
    }

    public void write(DOMOutput out) {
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
     * Only marks the figure as changed so it is redrawn; the decorator is not restyled.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        willChange();
        changed();
    }

    /**
     * Called from setModel; it does nothing here, and a subclass can override it.
     */
    protected void updateDecorator() {
    }
}
