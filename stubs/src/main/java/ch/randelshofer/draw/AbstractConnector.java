/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A connector that attaches at the centre of its owner, or of the owner's decorator after
 * setConnectToDecorator(true).
 */
public abstract class AbstractConnector implements Connector {
    private Figure owner;
    private boolean visible;
    private boolean connectToDecorator;

    public AbstractConnector() {
    }

    public AbstractConnector(Figure owner) {
        this.owner = owner;
    }

    public Figure getOwner() {
        return owner;
    }

    public void setConnectToDecorator(boolean b) {
        connectToDecorator = b;
    }

    /** True makes draw show a mark. */
    public void setVisible(boolean b) {
        visible = b;
    }

    /** Returns the owner's decorator if the connector uses it, else the owner. */
    protected Figure getConnectedFigure() {
        Figure d = connectToDecorator ? owner.getDecorator() : null;
        return d != null ? d : owner;
    }

    public Rectangle2D.Double getBounds() {
        return getConnectedFigure().getBounds();
    }

    public boolean contains(Point2D.Double p) {
        return getConnectedFigure().contains(p);
    }

    public Point2D.Double getAnchor() {
        Rectangle2D.Double r = getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    public Point2D.Double findStart(ConnectionFigure connection) {
        return findPoint(connection);
    }

    public Point2D.Double findEnd(ConnectionFigure connection) {
        return findPoint(connection);
    }

    protected Point2D.Double findPoint(ConnectionFigure connection) {
        return getAnchor();
    }

    /** Returns the centre of the other end's connector, or the other end point if it is loose. */
    protected Point2D.Double getTarget(ConnectionFigure connection) {
        boolean isStart = connection.getStartConnector() == this;
        Connector other = isStart ? connection.getEndConnector() : connection.getStartConnector();
        if (other == null) {
            return isStart ? connection.getEndPoint() : connection.getStartPoint();
        }
        Rectangle2D.Double r = other.getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    /** Returns the bounds grown to the outer edge of the connected figure's outline. */
    protected Rectangle2D.Double getChopBounds() {
        Figure f = getConnectedFigure();
        return AttributedFigure.grow(f.getBounds(), Attributes.getStrokeOuterOffset(f));
    }

    public void draw(Graphics2D g) {
        if (visible) {
            Point2D.Double p = getAnchor();
            g.setColor(Color.blue);
            g.draw(new Rectangle2D.Double(p.x - 3, p.y - 3, 6, 6));
        }
    }

    public void write(DOMOutput out) {
        out.addElement("owner");
        out.writeObject(owner);
        out.closeElement();
    }

    public void read(DOMInput in) {
        in.openElement("owner");
        owner = (Figure) in.readObject(0);
        in.closeElement();
    }
}
