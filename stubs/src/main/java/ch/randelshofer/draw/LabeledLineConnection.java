/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line between the points that its start and end connectors find, with labels as children that
 * its layouter places, and START_DECORATION and END_DECORATION at its ends.
 */
public class LabeledLineConnection extends AttributedFigure implements ConnectionFigure {
    private ArrayList<Point2D.Double> points = new ArrayList<>(List.of(new Point2D.Double(), new Point2D.Double()));
    private Connector startConnector;
    private Connector endConnector;
    private Liner liner;
    private Layouter layouter;
    private ArrayList<Figure> children = new ArrayList<>();

    public Connector getStartConnector() {
        return startConnector;
    }

    public Connector getEndConnector() {
        return endConnector;
    }

    public void setStartConnector(Connector c) {
        setConnectors(c, endConnector);
    }

    public void setEndConnector(Connector c) {
        setConnectors(startConnector, c);
    }

    /** Calls handleDisconnect if both ends were set, handleConnect if both are set afterwards. */
    private void setConnectors(Connector start, Connector end) {
        if (start == startConnector && end == endConnector) {
            return;
        }
        willChange();
        if (startConnector != null && endConnector != null) {
            handleDisconnect(startConnector.getOwner(), endConnector.getOwner());
        }
        startConnector = start;
        endConnector = end;
        if (start != null && end != null) {
            handleConnect(start.getOwner(), end.getOwner());
        }
        layout();
        changed();
    }

    /** Called once both ends are connected; does nothing here. */
    protected void handleConnect(Figure start, Figure end) {
    }

    /** Called before a connected end is changed or cleared; does nothing here. */
    protected void handleDisconnect(Figure start, Figure end) {
    }

    public boolean canConnect(Figure start, Figure end) {
        return true;
    }

    public boolean canConnect(Figure start) {
        return true;
    }

    public void setLiner(Liner liner) {
        willChange();
        this.liner = liner;
        changed();
    }

    public void setLayouter(Layouter layouter) {
        this.layouter = layouter;
    }

    public void layout() {
        if (layouter != null) {
            layouter.layout(this, getChildren());
        }
    }

    public Point2D.Double getStartPoint() {
        return (Point2D.Double) points.get(0).clone();
    }

    public Point2D.Double getEndPoint() {
        return (Point2D.Double) points.get(points.size() - 1).clone();
    }

    /** Lays out the path again, connected ends from their connectors, and returns a copy. */
    public List<Point2D.Double> getPoints() {
        Point2D.Double s = startConnector == null ? getStartPoint() : startConnector.findStart(this);
        Point2D.Double e = endConnector == null ? getEndPoint() : endConnector.findEnd(this);
        points = new ArrayList<>(liner == null ? List.of(s, e) : liner.lineout(s, e));
        List<Point2D.Double> copy = new ArrayList<>();
        points.forEach(p -> copy.add((Point2D.Double) p.clone()));
        return copy;
    }

    protected void basicAdd(Figure f) {
        children.add(f);
        if (getDrawing() != null) {
            f.addNotify(getDrawing());
        }
    }

    protected void basicRemoveAllChildren() {
        if (getDrawing() != null) {
            children.forEach(f -> f.removeNotify(getDrawing()));
        }
        children.clear();
    }

    public List<Figure> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addNotify(Drawing drawing) {
        super.addNotify(drawing);
        children.forEach(f -> f.addNotify(drawing));
    }

    public void removeNotify(Drawing drawing) {
        children.forEach(f -> f.removeNotify(drawing));
        super.removeNotify(drawing);
    }

    public Rectangle2D.Double getBounds() {
        List<Point2D.Double> p = getPoints();
        Rectangle2D.Double r = new Rectangle2D.Double(p.get(0).x, p.get(0).y, 0, 0);
        p.forEach(r::add);
        return r;
    }

    /** Moves the loose ends to anchor and lead. */
    public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
        willChange();
        points = new ArrayList<>(List.of(startConnector == null ? anchor : getStartPoint(),
                endConnector == null ? lead : getEndPoint()));
        layout();
        changed();
    }

    public boolean contains(Point2D.Double p) {
        List<Point2D.Double> q = getPoints();
        double tolerance = 3 + Attributes.getStrokeTotalWidth(this) / 2;
        for (int i = 1; i < q.size(); i++) {
            if (new Line2D.Double(q.get(i - 1), q.get(i)).ptSegDist(p) <= tolerance) {
                return true;
            }
        }
        return children.stream().anyMatch(f -> f.contains(p));
    }

    public void draw(Graphics2D g) {
        List<Point2D.Double> p = getPoints();
        int n = p.size();
        Color color = getAttribute(Attributes.STROKE_COLOR);
        if (color != null) {
            Path2D.Double path = new Path2D.Double();
            path.moveTo(p.get(0).x, p.get(0).y);
            p.forEach(q -> path.lineTo(q.x, q.y));
            g.setColor(color);
            g.fill(getStrokedShape(path));
            LineDecoration d = getAttribute(Attributes.START_DECORATION);
            if (d != null) {
                d.draw(g, this, p.get(0), p.get(1));
            }
            d = getAttribute(Attributes.END_DECORATION);
            if (d != null) {
                d.draw(g, this, p.get(n - 1), p.get(n - 2));
            }
        }
        layout();
        children.forEach(f -> f.draw(g));
    }

    /** The copy has the points and copies of the labels, and no connectors. */
    public LabeledLineConnection clone() {
        LabeledLineConnection that = (LabeledLineConnection) super.clone();
        that.points = new ArrayList<>(List.of(getStartPoint(), getEndPoint()));
        that.startConnector = null;
        that.endConnector = null;
        that.children = new ArrayList<>();
        children.forEach(f -> that.children.add(f.clone()));
        return that;
    }

    /**
     * Writes a child element "points" with the end points as x0, y0, x1, y1, and child elements
     * "startConnector" and "endConnector" that hold the connectors.
     */
    protected void writePoints(DOMOutput out) {
        getPoints();
        Point2D.Double s = getStartPoint();
        Point2D.Double e = getEndPoint();
        out.addElement("points");
        out.writeObject(new double[]{s.x, s.y, e.x, e.y});
        out.addElement("startConnector");
        out.writeObject(startConnector);
        out.closeElement();
        out.addElement("endConnector");
        out.writeObject(endConnector);
        out.closeElement();
        out.closeElement();
    }

    /** Reads what writePoints wrote, then sets the connectors, which calls handleConnect. */
    protected void readPoints(DOMInput in) {
        in.openElement("points");
        double[] xy = (double[]) in.readObject(0);
        in.openElement("startConnector");
        Connector start = (Connector) in.readObject(0);
        in.closeElement();
        in.openElement("endConnector");
        Connector end = (Connector) in.readObject(0);
        in.closeElement();
        in.closeElement();
        points = new ArrayList<>(List.of(new Point2D.Double(xy[0], xy[1]), new Point2D.Double(xy[2], xy[3])));
        setStartConnector(start);
        setEndConnector(end);
    }

    public void write(DOMOutput out) {
        writePoints(out);
        writeAttributes(out);
    }

    public void read(DOMInput in) {
        readPoints(in);
        readAttributes(in);
    }
}
