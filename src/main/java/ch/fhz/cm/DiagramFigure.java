package ch.fhz.cm;

import ch.fhz.cm.simulation.SimulatedObject;
import ch.randelshofer.draw.Figure;

/**
 * Das Interface einer Diagram Figur.
 */
public interface DiagramFigure extends Figure {
    /**
     * Gibt das simulierte Element zurück
     * @return Das simulierte Element
     */
    public SimulatedObject getSimulatedElement();
}
