package ch.fhz.cm.er.cerd;

import ch.fhz.cm.Diagram;
import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.Simulation;
import ch.randelshofer.draw.AbstractFigureListener;
import ch.randelshofer.draw.Attribute;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.ConnectionFigure;
import ch.randelshofer.draw.Connector;
import ch.randelshofer.draw.DiamondFigure;
import ch.randelshofer.draw.Drawing;
import ch.randelshofer.draw.FigureEvent;
import ch.randelshofer.draw.Handle;
import ch.randelshofer.draw.MoveHandle;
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

/**
 * Figure for one relationship set, shown as text inside a diamond decorator. A double stroke marks
 * an identifying set and a basic stroke a fundamental one. The figure listens to
 * its model so that type changes reach the decorator.
 */
public class RelationshipSetFigure
extends TextFigure
implements DiagramFigure, PropertyChangeListener {
	private RelationshipSet model;
	private NameAdapter nameAdapter;
	
	/**
	 * Listens for name changes and makes the name undoable.
	 */
	private static class NameAdapter extends AbstractFigureListener {
		private RelationshipSetFigure target;
		public NameAdapter(RelationshipSetFigure target) {
			this.target = target;
		}
		public void figureAttributeChanged(FigureEvent e) {
			if (e.getAttribute().equals(Attributes.TEXT)) {
				// Each TEXT change writes the new name into the model and then posts one undoable
				// edit. Undo and redo replay the event's old and new values directly on the model.
				target.model.setName((String) e.getNewValue());
				target.fireUndoableEditHappened(
				new AbstractUndoableEdit() {
					public String getPresentationName() {
				        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
						return labels.getString("name");
					}
					public void undo() throws CannotUndoException {
						super.undo();
						target.model.setName((String) e.getOldValue());
					}
					public void redo() throws CannotUndoException {
						super.redo();
						target.model.setName((String) e.getNewValue());
					}
				});
			}
		}
	}

	/**
	 * Sets the relationship type and makes the change undoable.
	 */
	private class RelationshipTypeAction extends AbstractAction {
		private int type;
		public RelationshipTypeAction(String name, int type) {
			super(name);
			this.type = type;
			// The action starts selected when it matches the model's current type. Using the model
			// as the button group keeps the type entries of one figure mutually exclusive.
			putValue("selected", RelationshipSetFigure.this.model.getType() == type);
			putValue("buttonGroup", RelationshipSetFigure.this.model);
		}
		public void actionPerformed(ActionEvent event) {
			// The old type is captured before setType so that undo can restore it. setType fires a
			// property change, and that redraws the decorator stroke.
			final int oldValue = RelationshipSetFigure.this.model.getType();
			RelationshipSetFigure.this.model.setType(type);
			RelationshipSetFigure.this.fireUndoableEditHappened(
			new AbstractUndoableEdit() {
				public String getPresentationName() {
			        ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
					return labels.getString("entityType");
				}
				public void undo() throws CannotUndoException {
					super.undo();
					RelationshipSetFigure.this.model.setType(oldValue);
				}
				public void redo() throws CannotUndoException {
					super.redo();
					RelationshipSetFigure.this.model.setType(type);
				}
			});
		}
	}

	/**
	 * Creates a new instance.
	 */
	public RelationshipSetFigure() {
		this(RelationshipSet.TYPE_FUNDAMENTAL);
	}
	public RelationshipSetFigure(int relationshipType) {
		DiamondFigure decorator = new DiamondFigure();
		Attributes.STROKE_PLACEMENT.set(decorator, Attributes.StrokePlacement.OUTSIDE);
		Attributes.FILL_UNDER_STROKE.set(decorator, true);
		DiamondFigure.IS_QUADRATIC.set(decorator, true);
		// The decorator is drawn first so the diamond's fill lies under the text. The insets of 6
		// above and below and 10 at the sides keep the text clear of the diamond edges.
		setDrawDecoratorFirst(true);
		setDecorator(decorator);
		setAttribute(Attributes.DECORATOR_INSETS, new Insets2DDouble(6, 10, 6, 10));

		setEditable(true);
		Attributes.FONT_BOLD.set(this, false);

		// We need this listener to make name changes undoable. 
		addFigureListener(nameAdapter = new NameAdapter(this));
					
		// setModel runs after the listener is added and the decorator is set, because it calls
		// setText and updateDecorator, which both depend on them.
		setModel(createRelationshipSet(relationshipType));
		
		// These attributes are disabled after setup so users cannot override the diamond's fixed
		// look. Turning them off earlier would block the settings made above.
		setAttributeEnabled(Attributes.DECORATOR_INSETS, false);
		setAttributeEnabled(Attributes.STROKE_TYPE, false);
		setAttributeEnabled(Attributes.STROKE_PLACEMENT, false);
		setAttributeEnabled(Attributes.FILL_UNDER_STROKE, false);
		setAttributeEnabled(Attributes.FONT_BOLD, false);
		setAttributeEnabled(Attributes.FONT_ITALIC, false);
		setAttributeEnabled(Attributes.FONT_UNDERLINED, false);
	}
	
	protected void drawConnectors(Graphics2D g) {
		RelationshipSetConnector connector = new RelationshipSetConnector(this);
		connector.draw(g);
	}
	
	public void basicSetAttribute(Attribute key, Object newValue) {
		super.basicSetAttribute(key, newValue);
		
		// Attribute changes are mirrored onto the decorator so the diamond shares stroke and fill
		// with the figure. The null check covers calls made before setDecorator.
		if (decorator != null) {
			decorator.basicSetAttribute(key, newValue);
		}
	}

	/**
	 * Creates handles for the figure.
	 */
	public Collection<Handle> createHandles(int detailLevel) {
		LinkedList<Handle> handles = new LinkedList<Handle>();
		switch (detailLevel) {
			case 0 : // MOVE Handles
				// Four move handles sit at the diamond's corners, placed relative to the decorator
				// bounds rather than the text bounds.
				handles.add(new MoveHandle(this, new RelativeDecoratorLocator(0.5, 0, true))); // NORTH
				handles.add(new MoveHandle(this, new RelativeDecoratorLocator(0, 0.5, true))); // WEST
				handles.add(new MoveHandle(this, new RelativeDecoratorLocator(1, 0.5, true))); // EAST
				handles.add(new MoveHandle(this, new RelativeDecoratorLocator(0.5, 1, true))); // SOUTH
				break;
		}
		return handles;
	}

	/**
	 * Gets the figure actions.
	 */
	public Collection<Action> getActions(Point2D.Double p) {
		ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());

		LinkedList<Action> actions = new LinkedList<Action>();
		Action action;

		// Add relationship type entries to popup menu
		action = new RelationshipTypeAction(labels.getString("relationshipTypeFundamental"), RelationshipSet.TYPE_FUNDAMENTAL);
		action.putValue("submenu", labels.getString("type"));
		actions.add(action);
		action = new RelationshipTypeAction(labels.getString("relationshipTypeIdentifying"), RelationshipSet.TYPE_IDENTIFYING);
		action.putValue("submenu", labels.getString("type"));
		actions.add(action);

		return actions;
	}


	/**
	 * Returns a relationship set connector if the point lies inside this
	 * figure, and null otherwise.
	 * 
	 * @param p Locates the connector close to this point.
	 * @param prototype a prototypical connection figure to which we want to connect.
	 */
	public Connector findConnector(Point2D.Double p, ConnectionFigure prototype) {
		if (contains(p)) {
			return new RelationshipSetConnector(this);
		}
		return null;
	}
	/**
	 * An existing connector of this figure is reused as is. Any other connector is replaced by a
	 * fresh one owned by this figure.
	 */
	public Connector findCompatibleConnector(Connector c, boolean isStart) {
		if (c.getOwner() == this) {
			return c;
		} else {
			return new RelationshipSetConnector(this);
		}
	}

	/** Returns the relationship set associated with this figure. */
	public RelationshipSet getSimulatedEntityType() {
		return getModel();
	}

	/**
	 * Creates a RelationshipSet object, which is to be associated with this figure.
	 */
	protected RelationshipSet createRelationshipSet(int relationshipType) {
		RelationshipSet relationshipSet = new RelationshipSet();
		relationshipSet.setType(relationshipType);
		return relationshipSet;
	}
	/**
	 * Sets a RelationshipSet object.
	 */
	public void setModel(RelationshipSet m) {
		// The old model is unhooked before the new one is stored, so a replaced model stops
		// driving this figure. A null model clears the listener only and leaves the text and
		// decorator as they were.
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
	/**
	 * Gets the RelationshipSet which is associated to this figure.
	 */
	public RelationshipSet getModel() {
		return model;
	}

	private Diagram getDiagram() {
		return (Diagram) getDrawing();
	}
	private Simulation getSimulation() {
		return getDiagram().getSimulation();
	}

	/**
	 * Adds the model to the simulation of the diagram.
	 */
	public void addNotify(Drawing drawing) {
		super.addNotify(drawing);
		if (drawing instanceof Diagram) {
			if (getModel() != null) {
				// The model joins the simulation only when the drawing is a Diagram, because
				// getSimulation casts the drawing to Diagram.
				getSimulation().add(getModel());
			}
		}
	}
	/**
	 * Removes the model from the simulation of the diagram.
	 */
	public void removeNotify(Drawing drawing) {
		// The model is removed from the simulation before super.removeNotify, while getDrawing
		// still gives the diagram whose simulation holds it.
		if (getDrawing() instanceof Diagram && getModel() != null) {
			getSimulation().remove(getModel());
		}
		super.removeNotify(drawing);
	}
	public RelationshipSetFigure clone() {
		// The clone gets its own NameAdapter and a cloned model, so name edits on the copy do not
		// reach the original's model. The clone assumes the model is non-null.
		RelationshipSetFigure that = (RelationshipSetFigure) super.clone();
		that.nameAdapter = new NameAdapter(that);
		that.addFigureListener(that.nameAdapter);
		that.setModel((RelationshipSet) this.model.clone());
		return that;
	}

	// DiagramFigure IMPLEMENTATION
	public SimulatedElement getSimulatedElement() {
		return model;
	}
	public int getConnectionCount() {
		return getModel().getConnections().size();
	}
	public int getConnectionIndex(DiagramFigure f) {
		return getModel().getConnections().indexOf(f.getSimulatedElement());
	}

	public void read(DOMInput in) {
		// Missing coordinates default to 0, which gives a zero-size box at the origin. write
		// stores no w or h, so a round trip reads both as 0.
		double x = in.getAttribute("x", 0.0);
		double y = in.getAttribute("y", 0.0);
		double w = in.getAttribute("w", 0.0);
		double h = in.getAttribute("h", 0.0);
		setBounds(new Point2D.Double(x, y), new Point2D.Double(x + w, y + h));
		
		readAttributes(in);

		in.openElement("model");
			setModel((RelationshipSet) in.readObject(0));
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
	// PROPERTY CHANGE LISTENER
	public void propertyChange(PropertyChangeEvent evt) {
		willChange();
		updateDecorator();
		changed();
	}
	protected void updateDecorator() {
		DiamondFigure decorator = (DiamondFigure) getDecorator();
		if (model != null && decorator != null) {
			decorator.setAttributeEnabled(Attributes.STROKE_TYPE, true);
			// STROKE_TYPE and STROKE_INNER_WIDTH_FACTOR are enabled only long enough to set them
			// and then disabled again, so the user cannot change them. Any type other than
			// fundamental gives a double stroke.
			Attributes.STROKE_TYPE.set(decorator,
				model.getType() == RelationshipSet.TYPE_FUNDAMENTAL ? Attributes.StrokeType.BASIC : Attributes.StrokeType.DOUBLE
			);
			decorator.setAttributeEnabled(Attributes.STROKE_TYPE, false);
			decorator.setAttributeEnabled(Attributes.STROKE_INNER_WIDTH_FACTOR, true);
			Attributes.STROKE_INNER_WIDTH_FACTOR.set(decorator, 3d);
			decorator.setAttributeEnabled(Attributes.STROKE_INNER_WIDTH_FACTOR, false);
		}
	}
}
