package ch.fhz.cm;

import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.Simulation;
import ch.randelshofer.draw.Drawing;

/**
 * Das Interface einer Figuren Schicht.
 * Die Figuren sind die Visuellen Gegenstücke zwischen logischen Elemente.   
 */
public interface Diagram extends Drawing {
    /**
     * Gibt die Simulation zurück.
     * @return die Simulation
     */
    public Simulation getSimulation();
    /**
     * Sucht die Figur, die das Element repräsentiert.
     * @param simElem Das Simulationselement
     * @return Die Diagramm-Figur
     */
    public DiagramFigure findFigure(SimulatedElement simElem);
}
