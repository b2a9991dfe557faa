/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A figure made of child figures, which it draws, moves and stores together.
 */
public class GroupFigure extends AttributedFigure {
    private ArrayList<Figure> children = new ArrayList<>();

    public GroupFigure() {
    }

    public void add(Figure f) {
        willChange();
        children.add(f);
        if (getDrawing() != null) {
            f.addNotify(getDrawing());
        }
        changed();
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
        Rectangle2D.Double r = null;
        for (Figure f : children) {
            if (r == null) {
                r = f.getBounds();
            } else {
                r.add(f.getBounds());
            }
        }
        return r == null ? new Rectangle2D.Double() : r;
    }

    /** Moves the children so that the group's top left corner is at the anchor. */
    public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
        Rectangle2D.Double old = getBounds();
        willChange();
        for (Figure f : children) {
            Rectangle2D.Double b = f.getBounds();
            b.x += anchor.x - old.x;
            b.y += anchor.y - old.y;
            f.setBounds(new Point2D.Double(b.x, b.y), new Point2D.Double(b.getMaxX(), b.getMaxY()));
        }
        changed();
    }

    public boolean contains(Point2D.Double p) {
        return children.stream().anyMatch(f -> f.contains(p));
    }

    public void draw(Graphics2D g) {
        children.forEach(f -> f.draw(g));
    }

    public Collection<Figure> getDecomposition() {
        Collection<Figure> list = super.getDecomposition();
        list.addAll(children);
        return list;
    }

    public GroupFigure clone() {
        GroupFigure that = (GroupFigure) super.clone();
        that.children = new ArrayList<>();
        children.forEach(f -> that.children.add(f.clone()));
        return that;
    }

    public void write(DOMOutput out) {
        out.addElement("children");
        children.forEach(out::writeObject);
        out.closeElement();
        writeAttributes(out);
    }

    public void read(DOMInput in) {
        in.openElement("children");
        int n = in.getElementCount();
        for (int i = 0; i < n; i++) {
            add((Figure) in.readObject(i));
        }
        in.closeElement();
        readAttributes(in);
    }
}
