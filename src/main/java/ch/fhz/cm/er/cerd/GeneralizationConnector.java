package ch.fhz.cm.er.cerd;

import ch.randelshofer.draw.AbstractConnector;
import ch.randelshofer.draw.Attributes;
import ch.randelshofer.draw.ConnectionFigure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Connector for an ISA figure. It accepts connections only in the lower half of the decorator and
 * anchors them at the bottom centre. A connection made here is a generalization.
 */
public class GeneralizationConnector
extends AbstractConnector {
	/**
	 * Creates an empty connector.
	 */
	public GeneralizationConnector() {
	}
	public GeneralizationConnector(ISAFigure owner) {
		super(owner);
	}

	/**
	 * Checks if a point is inside the owner and in the lower half of the decorator bounds.
	 */
	public boolean contains(Point2D.Double p) {
		Rectangle2D.Double r = getBounds();
		// For example, with r.y=100 and r.height=40, only points with y of 120 or more qualify.
		return getOwner().contains(p) && p.y >= r.y + r.height / 2;
	}
	public Rectangle2D.Double getBounds() {
		return getOwner().getDecorator().getBounds();
	}
	public Point2D.Double getAnchor() {
		Rectangle2D.Double r = getBounds();
		double w = Attributes.getStrokeTotalWidth(getOwner().getDecorator());
		// Below the bottom tip, beyond the stroke.
		return new Point2D.Double(r.x + r.width / 2, r.y + r.height + w);
	}
	/**
	 * Every connection meets at the same anchor, whatever the connection is.
	 */
	protected Point2D.Double findPoint(ConnectionFigure connection) {
		return getAnchor();
	}

	/**
	 * Draws one circle in the middle of the bottom edge.
	 */
	public void draw(Graphics2D g) {
		Point2D.Double p = getAnchor();
		// A 6 by 6 circle centred on the anchor, which gives it a radius of 3.
		Ellipse2D.Double circle = new Ellipse2D.Double(p.x - 3, p.y - 3, 6, 6);
		g.setColor(Color.blue);
		g.fill(circle);
	}
}
