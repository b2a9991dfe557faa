package ch.fhz.cm.er.cerd;

import ch.randelshofer.draw.ChopEllipseConnector;
import ch.randelshofer.draw.Figure;

/**
 * Die CERAttributeConnector Klasse definiert einen sichtbaren Connector,
 * der an den Dekorator der Figur anschliesst.
 */
public class CERAttributeConnector extends ChopEllipseConnector {

    /**
     * Also used when the factory creates the connector while reading.
     */
    public CERAttributeConnector() {
        init();
    }

    public CERAttributeConnector(Figure owner) {
        super(owner);
        init();
    }

    /**
     * Shared by both constructors, so created and read connectors have the same settings.
     */
    private void init() {
        setVisible(true);
        setConnectToDecorator(true);
    }
}
