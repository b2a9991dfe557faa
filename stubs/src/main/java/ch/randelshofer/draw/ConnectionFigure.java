/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.draw;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * A figure that connects two figures through their connectors.
 */
public interface ConnectionFigure extends Figure {
    public Connector getStartConnector();

    public Connector getEndConnector();

    public void setStartConnector(Connector c);

    public void setEndConnector(Connector c);

    public boolean canConnect(Figure start, Figure end);

    /** Tells whether the connection may start at the figure. */
    public boolean canConnect(Figure start);

    /** Returns the first point of the path as last laid out, without laying it out again. */
    public Point2D.Double getStartPoint();

    /** Returns the last point of the path as last laid out, without laying it out again. */
    public Point2D.Double getEndPoint();

    /** Lays the path out from the connectors and the liner, and returns a copy of its points. */
    public List<Point2D.Double> getPoints();

    /** Sets the liner that lays out the path between the end points; null means a straight line. */
    public void setLiner(Liner liner);
}
