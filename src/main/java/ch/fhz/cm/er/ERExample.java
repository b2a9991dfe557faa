/*
 * Builds a small conceptual ER diagram in code and checks that it survives a save and load. main
 * places figures with place and joins them with connect. It then changes model properties through
 * the figures' popup actions with run, the same path an editor menu takes. The diagram is written
 * through XMLDOMOutput to the first file and read back through XMLDOMInput, each with its own
 * CERFactory. The model read back is printed and compared with the built one, and its figures are
 * painted into the second file as a PNG.
 */
package ch.fhz.cm.er;

import ch.fhz.cm.er.cerd.CERAttributeFigure;
import ch.fhz.cm.er.cerd.CERConnectionFigure;
import ch.fhz.cm.er.cerd.ConceptualERDiagram;
import ch.fhz.cm.er.cerd.EntitySetFigure;
import ch.fhz.cm.er.cerd.ISAFigure;
import ch.fhz.cm.er.cerd.RelationshipSetFigure;
import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.randelshofer.draw.Figure;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.xml.XMLDOMInput;
import ch.randelshofer.xml.XMLDOMOutput;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.Action;

/**
 * Does an editor's part: builds a diagram from figures, connects them, runs popup actions, saves
 * it with CERFactory, reads it back, prints the model read back and its differences to the built
 * one, and draws the read diagram into a PNG file.
 */
public class ERExample {

    /**
     * Exits with status 2 unless there are exactly two arguments, because args[0] and args[1] are
     * used below without further checks.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ERExample diagram.xml diagram.png");
            System.exit(2);
        }
        ConceptualERDiagram diagram = new ConceptualERDiagram();
        EntitySetFigure person = place(diagram, new EntitySetFigure(), 40, 40, "Person");
        EntitySetFigure student = place(diagram, new EntitySetFigure(), 40, 220, "Student");
        EntitySetFigure course = place(diagram, new EntitySetFigure(), 360, 220, "Course");
        RelationshipSetFigure attends = place(diagram, new RelationshipSetFigure(), 190, 215, "attends");
        CERAttributeFigure number = place(diagram, new CERAttributeFigure(), 20, 320, "Number");
        CERAttributeFigure title = place(diagram, new CERAttributeFigure(), 370, 320, "Title");
        // The ISA figure gets no text: place skips setText for a null name.
        ISAFigure isa = place(diagram, new ISAFigure(), 52, 120, null);

        // The two ISA lines aim at a quarter and at three quarters of the decorator's height, so
        // for a decorator 40 high at y 120 the points are y 130 and y 150. As the tests show, the
        // upper point finds the ISA's SpecializationConnector and the lower one its
        // GeneralizationConnector, so Person's line becomes a specialization and Student's a
        // generalization.
        Rectangle2D.Double r = isa.getDecorator().getBounds();
        connect(diagram, person, center(person), isa, new Point2D.Double(r.getCenterX(), r.y + r.height / 4));
        connect(diagram, student, center(student), isa, new Point2D.Double(r.getCenterX(), r.y + r.height * 3 / 4));
        // Only the Student to attends connection is kept, because the cardinality action further
        // down runs on it.
        CERConnectionFigure takes = connect(diagram, student, center(student), attends, center(attends));
        connect(diagram, course, center(course), attends, center(attends));
        connect(diagram, number, center(number), student, center(student));
        connect(diagram, title, center(title), course, center(course));

        // Popup actions, as an editor's menu runs them.
        run(course, "entityTypeWeak");
        // run finds actions by their localized label, so each key must name an action that the
        // figure offers at its centre; otherwise run throws IllegalArgumentException.
        run(number, "attributePrimaryKey");
        run(takes, "cardinality1");

        // Writing and reading use separate CERFactory instances, and the file is the only link
        // between them, so the printout shows what storage keeps.
        XMLDOMOutput out = new XMLDOMOutput(new CERFactory());
        out.writeObject(diagram);
        try (OutputStream stream = new FileOutputStream(args[0])) {
            out.save(stream);
        }
        ConceptualERDiagram read;
        try (InputStream stream = new FileInputStream(args[0])) {
            // The cast holds because the diagram is the top object written above.
            read = (ConceptualERDiagram) new XMLDOMInput(new CERFactory(), stream).readObject();
        }

        GeneralERModel model = read.getERModel();
        System.out.println("Model read back from " + args[0] + ":");
        for (EntitySet e : model.getSimulatedEntitySets()) {
            System.out.println("  entity set " + e.getName()
                    + (e.getType() == EntitySet.TYPE_WEAK ? " (weak)" : ""));
            for (CERAttribute a : e.getAttributes()) {
                System.out.println("    attribute " + a.getName() + (a.isPrimaryKey() ? " (primary key)" : ""));
            }
            // getConnected(e) gives the far end seen from e; cardinality is 1 or -1 for many, so
            // any value other than 1 prints as M.
            for (CERConnection c : e.getRelationships()) {
                System.out.println("    relationship " + c.getConnected(e).getName()
                        + ", cardinality " + (c.getCardinality() == 1 ? "1" : "M"));
            }
        }
        // describeDifferencesTo returns null when the models match, which is printed as none.
        String differences = model.describeDifferencesTo(diagram.getERModel());
        System.out.println("Differences to the built model: "
                + (differences == null ? "none" : differences));

        // TYPE_INT_RGB has no alpha, so the white fill below is the background; anything drawn
        // outside the 480 by 380 pixels is clipped.
        BufferedImage image = new BufferedImage(480, 380, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Figures are drawn in list order, so later figures paint over earlier ones.
        for (Figure f : read.getFigures()) {
            f.draw(g);
        }
        g.dispose();
        ImageIO.write(image, "png", new File(args[1]));
        System.out.println("Drawn into " + args[1]);
    }

    /** Places a figure at x, y, names it and adds it to the diagram. */
    private static <T extends TextFigure> T place(ConceptualERDiagram diagram, T figure,
            double x, double y, String name) {
        // Start and end are the same point, so this call fixes only the position.
        figure.setBounds(new Point2D.Double(x, y), new Point2D.Double(x, y));
        if (name != null) {
            figure.setText(name);
        }
        diagram.add(figure);
        return figure;
    }

    /** Joins two figures through the connectors that they offer at the points. */
    private static CERConnectionFigure connect(ConceptualERDiagram diagram, Figure start,
            Point2D.Double startPoint, Figure end, Point2D.Double endPoint) {
        CERConnectionFigure connection = new CERConnectionFigure();
        // The check runs before any connector is set, so a refused pair leaves the figures
        // untouched and adds nothing to the diagram.
        if (!connection.canConnect(start, end)) {
            throw new IllegalArgumentException("can't connect " + start + " with " + end);
        }
        // The connection is passed to findConnector so that each figure can choose a connector
        // that suits it.
        connection.setStartConnector(start.findConnector(startPoint, connection));
        connection.setEndConnector(end.findConnector(endPoint, connection));
        diagram.add(connection);
        return connection;
    }

    private static Point2D.Double center(Figure f) {
        Rectangle2D.Double r = f.getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    /** Runs the popup action of the figure that has the label of the key as its name. */
    private static void run(Figure figure, String labelKey) {
        String name = GeneralERModel.labels.getString(labelKey);
        for (Action action : figure.getActions(center(figure))) {
            if (name.equals(action.getValue(Action.NAME))) {
                // The first action with a matching name runs with a null event and ends the
                // search; an action must therefore not rely on its event.
                action.actionPerformed(null);
                return;
            }
        }
        throw new IllegalArgumentException("no action " + name);
    }
}
