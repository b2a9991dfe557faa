package ch.fhz.cm;

import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.SimulatedObject;
import ch.fhz.cm.simulation.Simulation;
import ch.fhz.cm.simulation.SimulationEvent;
import ch.fhz.cm.simulation.SimulationListener;
import ch.randelshofer.draw.DefaultDrawing;
import ch.randelshofer.draw.Figure;
import ch.randelshofer.draw.FigureEvent;
import ch.randelshofer.xml.DOMInput;
import ch.randelshofer.xml.DOMOutput;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Die AbstractDiagram Klasse vereinigt häufig verwendetes Verhalten von
 * Diagrammen.
 */
@SuppressWarnings("serial")
public class AbstractDiagram
        extends DefaultDrawing implements Diagram, SimulationListener {
    /**
     * Null until a simulation is set; setSimulation and putSimulation swap the listener
     * registration whenever this changes.
     */
    private Simulation simulation;
    /**
     * Holds both directions in one map, figure to element and element to figure. So a figure and
     * an element must never be equal keys, and each element maps to at most one figure.
     */
    private HashMap<Object, Object> simulationMap;

    /**
     * Konstruiert ein leeres Diagramm.
     */
    public AbstractDiagram() {
        this.simulationMap = new HashMap<Object, Object>();
    }

    /**
     * Ruft die Simulation ab.
     * @return die Simulation
     */
    public Simulation getSimulation() {
        return simulation;
    }

    /**
     * Setzt die Simulation.
     * Vorhandene Figuren werden entfernt und das Diagramm wird zur neuen
     * Simulation erzeugt.
     * @param simulation Die Simulation die das Diagramm abhandelt
     */
    public void setSimulation(Simulation simulation) {
        // The old listener goes first, so the old simulation sends no events while its figures are
        // being cleared.
        if (this.simulation != null) {
            this.simulation.removeSimulationListener(this);
            this.clear();
            // Clearing the figures already unmaps them through basicRemove; this drops any pairs
            // that were not backed by a figure.
            simulationMap.clear();
        }
        this.simulation = simulation;
        if (this.simulation != null) {
            this.simulation.addSimulationListener(this);
            this.createDiagram();
        }
    }

    /**
     * Setzt eine Simulation.
     * Es wird ein Mapping von Figuren auf Simulationen durchgeführt.
     * @param simulation Die Simulation die das Diagramm abhandelt
     */
    public void putSimulation(Simulation simulation) {
        // Unlike setSimulation, existing figures are kept and only the map is rebuilt from them.
        if (this.simulation != null) {
            this.simulation.removeSimulationListener(this);
        }
        this.simulation = simulation;
        if (this.simulation != null) {
            this.simulation.addSimulationListener(this);
            this.createMap();
        }
    }

    /**
     * Fügt die Figur in die Schicht ein.
     * @param index Der QuellIndex
     * @param figure Die Figur
     */
    public void basicAdd(int index, Figure figure) {
        // Every DiagramFigure is mapped as it is added, including those added while reading, so
        // lookups work from then on.
        if (figure instanceof DiagramFigure) {
            this.map(((DiagramFigure) figure).getSimulatedElement(), (DiagramFigure) figure);
        }
        super.basicAdd(index, figure);
    }

    /**
     * Entfernt die Figur aus der Schicht.
     * @param figure Die Figur
     */
    public void basicRemove(Figure figure) {
        if (figure instanceof DiagramFigure) {
            this.unmap(((DiagramFigure) figure).getSimulatedElement(), (DiagramFigure) figure);
        }
        super.basicRemove(figure);
    }

    /** Fügt diese Zuordnung von Diagrammelementren und Simulationselementen in die Map ein.
     * Diese Map wird nur für die Simulation benötigt und nicht im Modell gespeichert.
     */
    protected void map(SimulatedObject simElem, DiagramFigure diagElem) {
        simulationMap.put(diagElem, simElem);
        simulationMap.put(simElem, diagElem);
    }

    /** Entfernt diese Zuordnung von Diagrammelement und Simulationselement aus der Map */
    protected void unmap(SimulatedObject simElem, DiagramFigure diagElem) {
        // Both keys are removed, so a second figure for the same element would lose its mapping as
        // well.
        simulationMap.remove(diagElem);
        simulationMap.remove(simElem);
    }

    /**
     * Ruft die Diagramm-Figur ab, die ein Simulationselement behandelt.
     * @param simElem Das Simulationselement
     * @return Die Diagramm-Figur
     */
    protected DiagramFigure getDiagramFigure(SimulatedObject simElem) {
        return (DiagramFigure) simulationMap.get(simElem);
    }

    /**
     * Ruft das Simulationselement ab, das von einer Diagramm-Figur behandelt wird.
     * @param diagElem Die Diagramm-Figur
     * @return Das Simulationselement
     */
    protected SimulatedElement getElement(DiagramFigure diagElem) {
        return (SimulatedElement) simulationMap.get(diagElem);
    }

    /** Erstellt ein Diagramm aus Figuren und ordnet sie den Simulationselementen zu */
    protected void createDiagram() {
    }

    /** Erstellt eine Map mit Zuordnungen von allen Diagramm-Figuren auf Simulationselemente */
    protected void createMap() {
        // Rebuilds the map from scratch, so pairs from a previous simulation do not survive.
        simulationMap.clear();

        // Bestimme die Menge der Figuren, die sich nicht mehr teilzerlegen lassen.
        // Dazu wird jede Decomposition aufgelöst und ein Set der Figuren geladen.
        // entsprechen diese Figuren wiederum Composite, werden diese ebenfalls aufgelöst und die Set fortgesetzt
        LinkedList<Figure> decomposition = new LinkedList<Figure>(); // Resultatmenge
        LinkedList<Figure> composites = new LinkedList<Figure>(getFigures()); // Tempraere Menge
        // Walks the figures breadth first. A group g with children a and b adds g, then queues a
        // and b; they decompose only to themselves, so nothing is queued and the loop ends.
        while (composites.size() > 0) {
            Collection<Figure> figures = composites;
            composites = new LinkedList<Figure>();
            for (Iterator<Figure> i = figures.iterator(); i.hasNext();) {
                Figure f = i.next();
                LinkedList<Figure> fd = new LinkedList<Figure>(f.getDecomposition());
                decomposition.add(f);
                // A figure's decomposition contains the figure itself; removing it keeps the loop
                // from queuing the same figure forever.
                fd.remove(f);
                composites.addAll(fd);
            }
        }
        // Erzeugew in der Resultatmenge alle Referenzen auf Diagramm-Figuren und Simulationselemente
        for (Iterator<Figure> i = decomposition.iterator(); i.hasNext();) {
            Figure f = i.next();
            if (f instanceof DiagramFigure) {
                DiagramFigure df = (DiagramFigure) f;
                simulationMap.put(df, df.getSimulatedElement());
                simulationMap.put(df.getSimulatedElement(), df);
            }
        }

    }

    /**
     * Erzeugt bei Hinzufügen eines neuen Elements zur Simulation ein neues
     * Diagrammelement zur Darstellung des Simulationselements.
     * @param simElem Das Simulationselement
     * @return Das Diagrammelement
     */
    protected DiagramFigure createDiagramFigure(SimulatedElement simElem) {
        return null;
    }

    /** Wird vom Listener-Interface aufgerufen  */
    public void behaviourFinished(SimulationEvent evt) {
    }

    /** Wird vom Listener-Interface aufgerufen  */
    public void behaviourStarted(SimulationEvent evt) {
    }

    /** Wird vom Listener-Interface aufgerufen wenn sich das Modell verändert */
    public void elementAdded(SimulationEvent evt) {
        // An existing figure means the element is already shown, so no second figure is created.
        if (getDiagramFigure(evt.getObject()) == null) {
            DiagramFigure diagramElement = createDiagramFigure(evt.getElement());
            // A null result from createDiagramFigure means the element gets no figure.
            if (diagramElement != null) {
                // Added under the drawing's lock so it does not interleave with other access to
                // the figure list.
                synchronized (getLock()) {
                    add(diagramElement);
                }
            }
        }
    }

    /** Wird vom Listener-Interface aufgerufen wenn sich das Modell verändert */
    public void elementRemoved(SimulationEvent evt) {
    }

    /** Wird vom Listener Interface aufgerufen wenn ein Element hinzugefügt wurde. */
    public void figureAdded(FigureEvent e) {
        super.figureAdded(e);
    }

    /** Wird vom Listener Interface aufgerufen wenn ein Element entfernt wurde. */
    public void figureRemoved(FigureEvent e) {
        super.figureRemoved(e);
    }

    /** Liest die Daten vom DOMInput. */
    public void read(DOMInput in) {
        // The model must come before the figures, so the simulation is set when basicAdd maps the
        // figures that super.read adds.
        in.openElement("model");
        setSimulation((Simulation) in.readObject(0));
        in.closeElement();
        super.read(in);
    }

    /** Schreibt die Daten in das DOMOutput. */
    public void write(DOMOutput out) {
        // Same order as read: first the model element, then the drawing content.
        out.addElement("model");
        out.writeObject(getSimulation());
        out.closeElement();
        super.write(out);
    }

    /**
     * Findet die Diagramm-Figur, die das Simulationselement repräsentiert.
     */
    public DiagramFigure findFigure(SimulatedElement element) {
        // Only top level figures are searched and elements are compared by identity. Returns null
        // when no figure matches.
        for (Iterator<Figure> i = getFigures().iterator(); i.hasNext();) {
            Figure f = i.next();
            if (f instanceof DiagramFigure) {
                DiagramFigure df = (DiagramFigure) f;
                if (df.getSimulatedElement() == element) {
                    return df;
                }
            }
        }
        return null;
    }
}
