/*
 * A diamond-chopping connector that every constructor makes visible and sets to attach to its
 * owner's decorator instead of its text.
 */
package ch.fhz.cm.er.cerd;

import ch.randelshofer.draw.ChopDiamondConnector;
import ch.randelshofer.draw.Figure;

public class RelationshipSetConnector extends ChopDiamondConnector {

    /**
     * Creates a new instance.
     */
    public RelationshipSetConnector() {
        init();
    }

    public RelationshipSetConnector(Figure owner) {
        super(owner);
        init();
    }

    private void init() {
        setVisible(true);
        setConnectToDecorator(true);
    }
}
