/*
 * Tests a conceptual ER diagram against the general ER model it owns, checking that edits made on
 * either side reach the other. setUp places an entity set, a relationship set, an attribute and an
 * ISA figure, then joins the first two with a connection. Helpers do the placing, connecting and
 * firing of actions, and run finds each action by its localized label from the model's bundle. The
 * tests cover undo, XML round trips, cloning and handing the diagram a new model.
 */
package ch.fhz.cm.er.cerd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.fhz.cm.DiagramFigure;
import ch.fhz.cm.er.CERFactory;
import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.simulation.SimulatedObject;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.DefaultDrawing;
import ch.randelshofer.draw.Figure;
import ch.randelshofer.draw.GroupFigure;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.xml.XMLDOMInput;
import ch.randelshofer.xml.XMLDOMOutput;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.undo.UndoManager;

import org.junit.Before;
import org.junit.Test;

public class DiagramTest {
    /**
     * Rebuilt by setUp before each test. The figure fields are the figures added to diagram, and
     * model is the ER model the diagram reported at setup time.
     */
    private ConceptualERDiagram diagram;
    private GeneralERModel model;
    private EntitySetFigure student;
    private RelationshipSetFigure attends;
    private CERAttributeFigure number;
    private ISAFigure isa;
    private CERConnectionFigure takes;

    @Before
    public void setUp() {
        diagram = new ConceptualERDiagram();
        model = diagram.getERModel();
        // The order of adds fixes the figure indices: student 0, attends 1, number 2, isa 3 and
        // takes 4. savedDiagramReadsBackWithSharedModelObjects reads figures back by these
        // positions.
        student = place(new EntitySetFigure(), 40, 40, "Student");
        attends = place(new RelationshipSetFigure(), 200, 40, "attends");
        number = place(new CERAttributeFigure(), 40, 140, "Number");
        // The ISA gets no text, since place skips setText when the name is null.
        isa = place(new ISAFigure(), 40, 240, null);
        takes = connect(student, attends);
    }

    /**
     * Passes the same point as both corners of the bounds, sets the text unless name is null, and
     * adds the figure to the diagram. The type parameter hands back the figure as its own class,
     * so callers keep typed fields.
     */
    private <T extends TextFigure> T place(T figure, double x, double y, String name) {
        figure.setBounds(new Point2D.Double(x, y), new Point2D.Double(x, y));
        if (name != null) {
            figure.setText(name);
        }
        diagram.add(figure);
        return figure;
    }

    /**
     * Fails the test at once if the connection refuses the pair. Each end is attached at the
     * connector its figure offers at its centre, so both ends are set before the diagram receives
     * the connection.
     */
    private CERConnectionFigure connect(Figure start, Figure end) {
        CERConnectionFigure c = new CERConnectionFigure();
        assertTrue(c.canConnect(start, end));
        c.setStartConnector(start.findConnector(center(start), c));
        c.setEndConnector(end.findConnector(center(end), c));
        diagram.add(c);
        return c;
    }

    private static Point2D.Double center(Figure f) {
        Rectangle2D.Double r = f.getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    /**
     * Looks up the label for labelKey, then scans the actions the figure offers at its centre. It
     * fires the first action whose NAME equals that label, passing a null event. If none matches,
     * the test fails with the label in the message.
     */
    private static void run(Figure figure, String labelKey) {
        String name = GeneralERModel.labels.getString(labelKey);
        for (Action action : figure.getActions(center(figure))) {
            if (name.equals(action.getValue(Action.NAME))) {
                action.actionPerformed(null);
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }

    @Test
    public void addingFiguresBuildsTheModel() {
        // Elements are compared as sets, so their order is not checked, while connections must be
        // a list holding exactly the one connection.
        assertEquals(new HashSet<Object>(Arrays.asList(student.getModel(), attends.getModel(),
                number.getModel(), isa.getModel())), new HashSet<Object>(model.getElements()));
        assertEquals(Arrays.asList(takes.getModel()), model.getConnections());
        assertSame(student, diagram.findFigure(student.getModel()));
        assertSame(isa, diagram.findFigure(isa.getModel()));
        // An entity set that was never added has no figure.
        assertNull(diagram.findFigure(new EntitySet()));

        // Removing a figure drops its element from the model and from figure lookup.
        diagram.remove(number);
        assertFalse(model.getElements().contains(number.getModel()));
        assertNull(diagram.findFigure(number.getModel()));

        // A drawing that is not a diagram takes each kind of figure and gives it back.
        DefaultDrawing plain = new DefaultDrawing();
        for (Figure f : Arrays.<Figure>asList(new EntitySetFigure(), new RelationshipSetFigure(),
                new CERAttributeFigure(), new ISAFigure(), new CERConnectionFigure())) {
            plain.add(f);
            plain.remove(f);
        }
        assertTrue(plain.getFigures().isEmpty());
    }

    @Test
    public void renamingIsUndoable() {
        UndoManager undo = new UndoManager();
        diagram.addUndoableEditListener(undo);
        // Setting the text renames the model element and posts an undoable edit to the diagram's
        // listeners. One undo restores the old name, and redo applies the new one again.
        attends.setText("visits");
        assertEquals("visits", attends.getModel().getName());
        undo.undo();
        assertEquals("attends", attends.getModel().getName());
        undo.redo();
        assertEquals("visits", attends.getModel().getName());
    }

    @Test
    public void elementActionsChangeModelAndLookAndAreUndoable() {
        UndoManager undo = new UndoManager();
        diagram.addUndoableEditListener(undo);
        // Six actions are run, and the six undos below bring every look back to its start only if
        // each action posts exactly one edit.
        run(student, "entityTypeWeak");
        run(attends, "relationshipTypeIdentifying");
        run(number, "attributePrimaryKey");
        run(number, "attributeMultivalued");
        run(number, "attributeDerived");
        run(number, "attributeDiscriminating");
        assertLook(true);
        for (int i = 0; i < 6; i++) {
            undo.undo();
        }
        assertLook(false);
        // Redo runs until nothing is left, so every undone edit comes back whatever their number.
        while (undo.canRedo()) {
            undo.redo();
        }
        assertLook(true);
        // From the weak state, the strong action returns the type to TYPE_STRONG.
        run(student, "entityTypeStrong");
        assertEquals(EntitySet.TYPE_STRONG, student.getModel().getType());
    }

    /**
     * Checks two complete states. Changed means a weak entity set, relationship type 1 and all
     * four attribute flags set, with double strokes, underlined attribute text and dashes.
     * Unchanged means strong, type 0 and no flags, with basic strokes, no underline and no dashes.
     * The AND line and the OR line together require the four flags to be all on or all off.
     */
    private void assertLook(boolean changed) {
        Attributes.StrokeType doubled = changed ? Attributes.StrokeType.DOUBLE : Attributes.StrokeType.BASIC;
        assertEquals(changed ? EntitySet.TYPE_WEAK : EntitySet.TYPE_STRONG, student.getModel().getType());
        assertEquals(doubled, student.getDecorator().getAttribute(Attributes.STROKE_TYPE));
        assertEquals(changed ? 1 : 0, attends.getModel().getType());
        assertEquals(doubled, attends.getDecorator().getAttribute(Attributes.STROKE_TYPE));
        CERAttribute a = number.getModel();
        assertEquals(changed, a.isPrimaryKey() && a.isMultivalued() && a.isDerived() && a.isDiscriminating());
        assertEquals(changed, a.isPrimaryKey() || a.isMultivalued() || a.isDerived() || a.isDiscriminating());
        assertEquals(changed, number.getAttribute(Attributes.FONT_UNDERLINED));
        assertEquals(doubled, number.getDecorator().getAttribute(Attributes.STROKE_TYPE));
        assertEquals(changed, number.getDecorator().getAttribute(Attributes.STROKE_DASHES) != null);
    }

    @Test
    public void removingAnElementRemovesItsConnections() {
        // This connection joins the attribute to the relationship, does not touch student, and so
        // must survive student's removal.
        CERConnectionFigure has = connect(number, attends);
        // Removing an element's figure also removes its attached connection from both the drawing
        // and the model.
        diagram.remove(student);
        assertFalse(diagram.getFigures().contains(takes));
        assertFalse(model.getConnections().contains(takes.getModel()));
        assertTrue(diagram.getFigures().contains(has));

        // Removing through the model rather than the diagram still drops the connection's figure
        // and leaves the model with no connections.
        model.remove(number.getModel());
        assertFalse(diagram.getFigures().contains(has));
        assertTrue(model.getConnections().isEmpty());
    }

    @Test
    public void reconnectingAnEndMovesTheModelConnection() {
        EntitySetFigure course = place(new EntitySetFigure(), 360, 40, "Course");
        // Only the start connector changes. The model connection must move its start from student
        // to course, which leaves student with no connections and lists the same connection on
        // course and on attends.
        takes.setStartConnector(course.findConnector(center(course), takes));
        assertSame(course.getModel(), takes.getModel().getStart());
        assertSame(attends.getModel(), takes.getModel().getEnd());
        assertTrue(student.getModel().getConnections().isEmpty());
        assertEquals(Arrays.asList(takes.getModel()), course.getModel().getConnections());
        assertEquals(Arrays.asList(takes.getModel()), attends.getModel().getConnections());
    }

    @Test
    public void savedDiagramReadsBackWithSharedModelObjects() {
        // Sets state away from the defaults so the round trip has something to carry: a weak type,
        // a primary key, an extra connection, cardinality 1 and total participation.
        run(student, "entityTypeWeak");
        run(number, "attributePrimaryKey");
        connect(number, student);
        takes.getModel().setCardinality(1);
        takes.getModel().setTotal(true);

        // The diagram is written to XML in memory and read back, with the writer and the reader
        // each getting their own factory.
        XMLDOMOutput out = new XMLDOMOutput(new CERFactory());
        out.writeObject(diagram);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.save(bytes);
        ConceptualERDiagram read = (ConceptualERDiagram) new XMLDOMInput(new CERFactory(),
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        GeneralERModel readModel = read.getERModel();
        // A null result from describeDifferencesTo means the read model has no differences from
        // the original.
        assertNull(readModel.describeDifferencesTo(model));
        List<Figure> figures = read.getFigures();
        assertEquals(diagram.getFigures().size(), figures.size());
        // Figures come back in the same order and with the same classes.
        for (int i = 0; i < figures.size(); i++) {
            assertSame(diagram.getFigures().get(i).getClass(), figures.get(i).getClass());
        }
        EntitySetFigure readStudent = (EntitySetFigure) figures.get(0);
        assertEquals("Student", readStudent.getText());
        assertEquals(Attributes.StrokeType.DOUBLE, readStudent.getDecorator().getAttribute(Attributes.STROKE_TYPE));
        assertEquals(student.getBounds(), readStudent.getBounds());
        assertTrue(((CERAttributeFigure) figures.get(2)).getModel().isPrimaryKey());
        // The simulated elements of all read figures must equal the read model's objects as a set.
        // The figures therefore hold the model's own objects rather than separate copies.
        HashSet<Object> figureModels = new HashSet<Object>();
        for (Figure f : figures) {
            figureModels.add(((DiagramFigure) f).getSimulatedElement());
        }
        assertEquals(new HashSet<Object>(readModel.getObjects()), figureModels);
        CERConnectionFigure readTakes = (CERConnectionFigure) figures.get(4);
        assertSame(readStudent.getModel(), readTakes.getModel().getStart());
        // The connection's start connector is owned by the read figure itself, so the connector
        // links resolve on reading.
        assertSame(readStudent, readTakes.getStartConnector().getOwner());
        assertTrue(readTakes.getModel().isTotal());

        // An unknown root tag makes readObject throw IllegalArgumentException, with the tag name
        // as the message.
        try {
            new XMLDOMInput(new CERFactory(), new ByteArrayInputStream("<bogus/>".getBytes())).readObject();
            throw new AssertionError("read an unknown tag");
        } catch (IllegalArgumentException expected) {
            assertEquals("bogus", expected.getMessage());
        }
    }

    @Test
    public void elementsAddedToTheModelGetFigures() {
        // Entity sets, relationship sets and ISAs added straight to the model get figures, but a
        // lone attribute gets none.
        EntitySet course = new EntitySet();
        RelationshipSet gives = new RelationshipSet();
        ISA kind = new ISA();
        CERAttribute title = new CERAttribute();
        for (SimulatedObject o : Arrays.asList(course, gives, kind, title)) {
            model.add(o);
        }
        assertSame(course, ((EntitySetFigure) diagram.findFigure(course)).getModel());
        assertSame(gives, ((RelationshipSetFigure) diagram.findFigure(gives)).getModel());
        assertSame(kind, ((ISAFigure) diagram.findFigure(kind)).getModel());
        assertNull(diagram.findFigure(title));
        // An element that already has its figure gets no second one.
        int count = diagram.getFigures().size();
        model.remove(number.getModel());
        model.add(number.getModel());
        assertEquals(count, diagram.getFigures().size());
    }

    @Test
    public void clonedFiguresHaveTheirOwnModel() {
        // The clone gets its own model element and belongs to no drawing, so renaming it leaves
        // the original's name alone.
        EntitySetFigure copy = student.clone();
        assertNotSame(student.getModel(), copy.getModel());
        copy.setText("Pupil");
        assertEquals("Pupil", copy.getModel().getName());
        assertEquals("Student", student.getModel().getName());
        assertNull(copy.getDrawing());
        // Every other figure kind clones to its own class with a separate simulated element.
        for (Figure f : Arrays.<Figure>asList(attends, number, isa, takes)) {
            DiagramFigure c = (DiagramFigure) f.clone();
            assertNotSame(((DiagramFigure) f).getSimulatedElement(), c.getSimulatedElement());
            assertSame(f.getClass(), c.getClass());
        }
        RelationshipSetFigure attendsCopy = attends.clone();
        attendsCopy.setText("visits");
        assertEquals("attends", attends.getModel().getName());
    }

    @Test
    public void putSimulationMapsTheFiguresThroughGroups() {
        // The grouped figure counts once, as its group, in the top-level figure list.
        GroupFigure group = new GroupFigure();
        EntitySetFigure grouped = new EntitySetFigure();
        group.add(grouped);
        diagram.add(group);
        List<Figure> figures = diagram.getFigures();
        int count = figures.size();

        GeneralERModel other = new GeneralERModel();
        // After putSimulation the figure count stays the same. Adding elements that already have
        // figures, including the one inside the group, adds nothing. A new entity set adds exactly
        // one figure, so elements are matched to figures through groups too.
        diagram.putSimulation(other);
        assertSame(other, diagram.getSimulation());
        assertEquals(count, diagram.getFigures().size());
        other.add(student.getModel());
        other.add(grouped.getModel());
        assertEquals(count, diagram.getFigures().size());
        other.add(new EntitySet());
        assertEquals(count + 1, diagram.getFigures().size());
    }
}
