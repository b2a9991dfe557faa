/*
 * Tests how connection figures tie diagram figures to model connections. setUp places five named
 * figures and one unnamed ISA on a fresh diagram. connect joins two figures at points given as
 * fractions of the decorator's height, as an editor would, and run and names reach the popup
 * actions by their localized labels. The tests check model ends and concepts, the decorations and
 * stroke types that follow model changes, and undo and redo. They also check painted pixels,
 * handle locations, and which connector class findConnector and findCompatibleConnector return.
 */
package ch.fhz.cm.er.cerd;

import static ch.randelshofer.draw.Attributes.END_DECORATION;
import static ch.randelshofer.draw.Attributes.START_DECORATION;
import static ch.randelshofer.draw.Attributes.STROKE_TYPE;
import static org.junit.Assert.*;

import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.randelshofer.draw.Attributes.StrokeType;
import ch.randelshofer.draw.Connector;
import ch.randelshofer.draw.Figure;
import ch.randelshofer.draw.Handle;
import ch.randelshofer.draw.MoveHandle;
import ch.randelshofer.draw.TextFigure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.undo.UndoManager;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2 (connect), 4 (connection actions), 11 (draw) and 14 (handles and connectors). */
public class ConnectionFigureTest {
    private ConceptualERDiagram diagram;
    private EntitySetFigure person, student, course;
    private RelationshipSetFigure attends;
    private CERAttributeFigure number;
    private ISAFigure isa;

    @Before
    public void setUp() {
        // Each test gets a new diagram, so connections and undo edits do not carry over between
        // tests.
        diagram = new ConceptualERDiagram();
        person = place(new EntitySetFigure(), 40, 40, "Person");
        student = place(new EntitySetFigure(), 40, 220, "Student");
        course = place(new EntitySetFigure(), 360, 220, "Course");
        attends = place(new RelationshipSetFigure(), 190, 215, "attends");
        number = place(new CERAttributeFigure(), 20, 320, "Number");
        isa = place(new ISAFigure(), 52, 120, null);
    }

    @Test
    public void connectingGivesTheModelConnectionEndsConceptAndLook() {
        CERConnectionFigure figure = connect(student, .5, attends, .5);
        CERConnection takes = figure.getModel();
        // The model's start and end follow the order in which the figures were passed to connect.
        assertSame(student.getModel(), takes.getStart());
        assertSame(attends.getModel(), takes.getEnd());
        assertEquals(GeneralERModel.RELATIONSHIP, takes.getSimulatedConcept());
        // Adding the figure to the diagram also puts its model connection into the diagram's ER
        // model.
        assertTrue(diagram.getERModel().getConnections().contains(takes));
        // A new connection has cardinality many (-1) and no decoration; cardinality 1 puts one on
        // the entity set's end, which is the start here.
        assertNull(figure.getAttribute(START_DECORATION));
        takes.setCardinality(1);
        assertNotNull(figure.getAttribute(START_DECORATION));
        assertNull(figure.getAttribute(END_DECORATION));
        // Marking the connection total draws a double line.
        takes.setTotal(true);
        assertEquals(StrokeType.DOUBLE, figure.getAttribute(STROKE_TYPE));
        // The role-name label appears as the first child, carrying the name, once the connection
        // is traversable.
        takes.setName("pupil");
        takes.setTraversable(true);
        assertEquals("pupil", ((TextFigure) figure.getChildren().get(0)).getText());

        // The arrow goes to the entity set's end when the relationship set starts the line too.
        CERConnectionFigure given = connect(attends, .5, course, .5);
        // Here the relationship set is the start, so the cardinality 1 decoration moves to the
        // end.
        given.getModel().setCardinality(1);
        assertNull(given.getAttribute(START_DECORATION));
        assertNotNull(given.getAttribute(END_DECORATION));

        // A fraction of .25 hits the ISA's upper connector and gives a specialization, while .75
        // below gives a generalization.
        CERConnectionFigure toPerson = connect(person, .5, isa, .25);
        assertEquals(GeneralERModel.SPECIALIZATION, toPerson.getModel().getSimulatedConcept());
        // A total ISA line is drawn double, unlike the total attribute link checked further down.
        toPerson.getModel().setTotal(true);
        assertEquals(StrokeType.DOUBLE, toPerson.getAttribute(STROKE_TYPE));
        assertEquals(GeneralERModel.GENERALIZATION,
                connect(student, .5, isa, .75).getModel().getSimulatedConcept());
        assertEquals(GeneralERModel.ATTRIBUTE_LINK,
                connect(number, .5, student, .5).getModel().getSimulatedConcept());
    }

    @Test
    public void canConnectRefusesWhatTheModelForbids() {
        // These checks run without connecting anything. Two entity sets form no allowed pair, a
        // plain TextFigure is refused, and an ISA with an entity set is accepted even with the ISA
        // first.
        CERConnectionFigure c = new CERConnectionFigure();
        assertFalse(c.canConnect(student, course));
        assertFalse(c.canConnect(new TextFigure("x"), attends));
        assertTrue(c.canConnect(isa, person));
    }

    @Test
    public void connectionActionsChangeModelAndLookAndUndo() {
        UndoManager undo = new UndoManager();
        // With the UndoManager listening to the diagram, each action below becomes one undoable
        // edit.
        diagram.addUndoableEditListener(undo);
        CERConnectionFigure takes = connect(student, .5, attends, .5);
        CERConnection m = takes.getModel();
        // List equality also checks the order in which the actions are offered.
        assertEquals(List.of(label("cardinality1"), label("cardinalityM"),
                label("relationshipRoleNameShow"), label("relationshipMarkAsTotal")), names(takes));

        run(takes, "cardinality1");
        assertEquals(1, m.getCardinality());
        assertNotNull(takes.getAttribute(START_DECORATION));
        // Undo restores both the model value and the decoration, and redo applies them again.
        undo.undo();
        assertEquals(-1, m.getCardinality());
        assertNull(takes.getAttribute(START_DECORATION));
        undo.redo();
        assertNotNull(takes.getAttribute(START_DECORATION));

        run(takes, "relationshipMarkAsTotal");
        assertEquals(StrokeType.DOUBLE, takes.getAttribute(STROKE_TYPE));
        undo.undo();
        assertFalse(m.isTotal());
        assertEquals(StrokeType.BASIC, takes.getAttribute(STROKE_TYPE));
        undo.redo();
        assertTrue(m.isTotal());

        // Showing the role name adds one child; after that the action carries the hide label, and
        // run fails if it cannot find that label.
        run(takes, "relationshipRoleNameShow");
        assertEquals(1, takes.getChildren().size());
        run(takes, "relationshipRoleNameHide"); // run fails if the label did not change
        assertFalse(m.isTraversable());
        assertTrue(takes.getChildren().isEmpty());

        // An attribute link has neither cardinality nor role name, and no double line when total.
        CERConnectionFigure link = connect(number, .5, student, .5);
        // An attribute link offers only the total action.
        assertEquals(List.of(label("relationshipMarkAsTotal")), names(link));
        run(link, "relationshipMarkAsTotal");
        assertEquals(StrokeType.BASIC, link.getAttribute(STROKE_TYPE));
    }

    @Test
    public void figuresPaintDiscriminatingUnderlineAndVisibleConnectors() {
        // The two figures are the same apart from the discriminating flag, so any difference in
        // pixels comes from the underline.
        CERAttributeFigure plain = place(new CERAttributeFigure(), 20, 20, "NUMBER");
        CERAttributeFigure marked = place(new CERAttributeFigure(), 20, 20, "NUMBER");
        run(marked, "attributeDiscriminating");
        Rectangle2D.Double t = plain.getBounds();
        // The scan starts one pixel below the baseline, rounded up, so the glyphs are left out:
        // with t.y 20 and ascent 12.4 the first row is ceil(32.4)+1 = 34.
        int top = (int) Math.ceil(t.y + plain.getTextLayout().getAscent()) + 1;
        BufferedImage a = paint(plain), b = paint(marked);
        // Only the middle half of the text width is scanned, from a quarter to three quarters.
        int inked = 0, from = (int) (t.x + t.width / 4), to = (int) (t.x + t.width * 3 / 4);
        for (int x = from; x < to; x++) {
            boolean ink = false;
            for (int y = top; y <= t.getMaxY() + 2; y++) {
                // In this band the plain figure must stay white in every pixel.
                assertEquals(0xffffff, a.getRGB(x, y) & 0xffffff);
                ink |= (b.getRGB(x, y) & 0xffffff) != 0xffffff;
            }
            inked += ink ? 1 : 0;
        }
        // Only the marked one is underlined, and dashed: some columns inked, some not.
        assertTrue(inked > 0 && inked < to - from);

        // Each pair gives a figure and a height fraction; the ISA is checked at both of its
        // connectors.
        for (Object[] c : new Object[][] {{student, .5}, {attends, .5}, {number, .5}, {isa, .25}, {isa, .75}}) {
            TextFigure f = (TextFigure) c[0];
            Point2D.Double p = find(f, (Double) c[1]).getAnchor();
            f.setConnectorsVisible(false);
            // blueNear looks for pure blue, the colour GeneralizationConnector uses to fill its
            // 6-pixel circle at the anchor.
            assertFalse(blueNear(paint(f), p));
            f.setConnectorsVisible(true);
            assertTrue(blueNear(paint(f), p));
        }
    }

    @Test
    public void handlesSitOnTheDecoratorAndTheISAHasTwoConnectors() {
        // Entity and attribute figures have handles at the decorator's four corners.
        for (TextFigure f : List.of(student, number)) {
            Rectangle2D.Double r = f.getDecorator().getBounds();
            assertEquals(points(r.x, r.y, r.getMaxX(), r.y, r.x, r.getMaxY(), r.getMaxX(), r.getMaxY()),
                    handles(f));
        }
        // The relationship set has its handles at the midpoints of the four edges.
        Rectangle2D.Double r = attends.getDecorator().getBounds();
        assertEquals(points(r.getCenterX(), r.y, r.x, r.getCenterY(), r.getMaxX(), r.getCenterY(),
                r.getCenterX(), r.getMaxY()), handles(attends));
        r = isa.getDecorator().getBounds();
        // The ISA has handles at its top corners and at the bottom centre.
        assertEquals(points(r.x, r.y, r.getMaxX(), r.y, r.getCenterX(), r.getMaxY()), handles(isa));

        Connector upper = find(isa, .25);
        Connector lower = find(isa, .75);
        assertConnector(SpecializationConnector.class, isa, upper);
        assertConnector(GeneralizationConnector.class, isa, lower);
        // The upper anchor lies above the decorator and the lower one below it;
        // GeneralizationConnector adds the stroke width beyond the bottom edge.
        assertTrue(upper.getAnchor().y < r.y && lower.getAnchor().y > r.getMaxY());
    }

    @Test
    public void connectorsAreFoundInsideAndKeptOrReplacedByKind() {
        Connector own = find(student, .5);
        assertConnector(EntitySetConnector.class, student, own);
        assertConnector(RelationshipSetConnector.class, attends, find(attends, .5));
        assertConnector(CERAttributeConnector.class, number, find(number, .5));
        // A point above the decorator, at fraction -.2, finds no connector.
        assertNull(find(student, -.2));
        assertNull(find(isa, -.2));

        // Asked with true and its own connector, a figure returns that same instance.
        assertSame(own, student.findCompatibleConnector(own, true));
        Connector upper = find(isa, .25);
        assertSame(upper, isa.findCompatibleConnector(upper, true));
        // Given another figure's connector with false, student returns a connector of its own of
        // the same kind.
        assertConnector(EntitySetConnector.class, student,
                student.findCompatibleConnector(find(course, .5), false));
        // A second ISA supplies connectors of both kinds, which isa maps to its own connector of
        // the same kind.
        ISAFigure other = place(new ISAFigure(), 300, 40, null);
        assertConnector(GeneralizationConnector.class, isa,
                isa.findCompatibleConnector(find(other, .75), false));
        assertConnector(SpecializationConnector.class, isa,
                isa.findCompatibleConnector(find(other, .25), false));
        // An entity set connector has no counterpart on an ISA, so the result is null.
        assertNull(isa.findCompatibleConnector(own, false));
    }

    private <T extends TextFigure> T place(T figure, double x, double y, String name) {
        figure.setBounds(new Point2D.Double(x, y), new Point2D.Double(x, y));
        if (name != null) {
            figure.setText(name);
        }
        diagram.add(figure);
        return figure;
    }

    /** Joins two figures as an editor does, at points given as in at. */
    private CERConnectionFigure connect(Figure start, double startY, Figure end, double endY) {
        CERConnectionFigure c = new CERConnectionFigure();
        // Fails the test before anything is connected if the pair is refused.
        assertTrue(c.canConnect(start, end));
        c.setStartConnector(start.findConnector(at(start, startY), c));
        c.setEndConnector(end.findConnector(at(end, endY), c));
        diagram.add(c);
        return c;
    }

    /** The point at the decorator's horizontal centre and the given fraction of its height. */
    private static Point2D.Double at(Figure f, double fraction) {
        Rectangle2D.Double r = f.getDecorator().getBounds();
        // For example, with r.y 120, a height of 40 and fraction .25, the point is at y 130.
        return new Point2D.Double(r.getCenterX(), r.y + r.height * fraction);
    }

    private static Connector find(Figure f, double fraction) {
        // A null connection only probes which connector lies at the point.
        return f.findConnector(at(f, fraction), null);
    }

    private static String label(String key) {
        return GeneralERModel.labels.getString(key);
    }

    private static Collection<Action> actions(Figure f) {
        Rectangle2D.Double r = f.getBounds();
        return f.getActions(new Point2D.Double(r.getCenterX(), r.getCenterY()));
    }

    private static List<Object> names(Figure f) {
        return actions(f).stream().map(a -> a.getValue(Action.NAME)).toList();
    }

    private static void run(Figure f, String key) {
        // Runs the first action whose name equals the label, and fails with an AssertionError when
        // there is none.
        actions(f).stream().filter(a -> label(key).equals(a.getValue(Action.NAME))).findFirst()
                .orElseThrow(() -> new AssertionError("no action " + key)).actionPerformed(null);
    }

    private static BufferedImage paint(Figure f) {
        // Every call paints on a fresh white image, so only f's own pixels differ from white.
        BufferedImage image = new BufferedImage(480, 380, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 480, 380);
        f.draw(g);
        return image;
    }

    private static boolean blueNear(BufferedImage image, Point2D.Double p) {
        boolean blue = false;
        // Searches a 9 by 9 pixel box around p for exactly 0x0000ff.
        for (int x = (int) p.x - 4; x <= p.x + 4; x++) {
            for (int y = (int) p.y - 4; y <= p.y + 4; y++) {
                blue |= (image.getRGB(x, y) & 0xffffff) == 0x0000ff;
            }
        }
        return blue;
    }

    /** Sorted locations, to a thousandth, of the figure's move handles. */
    private static List<String> handles(Figure f) {
        List<String> s = new ArrayList<>();
        for (Handle h : f.createHandles(0)) {
            // Every handle must be a MoveHandle owned by f.
            assertTrue(h instanceof MoveHandle && h.getOwner() == f);
            s.addAll(points(h.getLocation().x, h.getLocation().y));
        }
        Collections.sort(s);
        return s;
    }

    private static List<String> points(double... xy) {
        List<String> s = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            // Pairs become "x,y" strings with three decimals and are then sorted, so two lists
            // compare as sets of points regardless of order or tiny rounding noise.
            s.add(String.format("%.3f,%.3f", xy[i], xy[i + 1]));
        }
        Collections.sort(s);
        return s;
    }

    private static void assertConnector(Class<?> type, Figure owner, Connector c) {
        // Requires the exact class, so a subclass fails.
        assertEquals(type, c.getClass());
        assertSame(owner, c.getOwner());
    }
}
