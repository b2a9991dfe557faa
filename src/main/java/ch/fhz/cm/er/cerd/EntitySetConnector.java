package ch.fhz.cm.er.cerd;

import ch.randelshofer.draw.ChopBoxConnector;
import ch.randelshofer.draw.Figure;

/**
 * Connector which connects to the edge of an Entity-Set.
 */
public class EntitySetConnector extends ChopBoxConnector {

    /**
     * Creates a Connector for a Entity-Set.
     */
    public EntitySetConnector() {
        init();
    }

    /**
     * Creates a Connector for a Entity-Set.
     * @param owner The Entity-Set which owns this connector.
     */
    public EntitySetConnector(Figure owner) {
        super(owner);
        init();
    }

    /**
     * Shared by both constructors so a connector has the same settings with or without an owner.
     */
    private void init() {
        setVisible(true);
        setConnectToDecorator(true);
    }
}
