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
 * Connector for an ISA figure. It accepts connections only in the upper half of the decorator and
 * anchors them at the top centre.
 */
public class SpecializationConnector
extends AbstractConnector {
	/**
	 * Creates an empty connector.
	 */
	public SpecializationConnector() {
	}
	public SpecializationConnector(ISAFigure owner) {
		super(owner);
	}

	/**
	 * Checks if a Point2D.Double is inside the owner and in the upper half
	 * of the decorator bounds.
	 * @param p the point
	 * @return true if the point is inside the upper half of the figure.
	 */
	public boolean contains(Point2D.Double p) {
		Rectangle2D.Double r = getBounds();
		// For example, with r.y = 100 and r.height = 40, points with y below 120 qualify, as long
		// as the owner also contains them.
		return getOwner().contains(p) && p.y < r.y + r.height / 2;
	}
	public Rectangle2D.Double getBounds() {
		return getOwner().getDecorator().getBounds();
	}
	public Point2D.Double getAnchor() {
		Rectangle2D.Double r = getBounds();
		double w = Attributes.getStrokeTotalWidth(getOwner().getDecorator());
		// The anchor is lifted above the top edge by the total stroke width, so connections meet
		// the outside of the stroke rather than the bounds line.
		return new Point2D.Double(r.x + r.width / 2, r.y - w);
	}
	protected Point2D.Double findPoint(ConnectionFigure connection) {
		return getAnchor();
	}

	/**
	 * Draws one circle in the middle of the top edge.
	 */
	public void draw(Graphics2D g) {
		Point2D.Double p = getAnchor();
		// The circle is 6 by 6 pixels and centred on the anchor, so it spans 3 pixels either side.
		Ellipse2D.Double circle = new Ellipse2D.Double(p.x - 3, p.y - 3, 6, 6);
			g.setColor(Color.blue);
			g.fill(circle);
	}
}
