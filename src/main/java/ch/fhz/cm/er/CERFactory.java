/*
 * CERFactory translates between model, diagram and drawing classes and the short XML tag names
 * used when they are stored through DOMInput and DOMOutput. One static table lists each class with
 * its tag, and a static block turns it into two hash maps, one for each direction. When reading,
 * create turns a tag into a fresh instance, and when writing, getTagName turns an object back into
 * its tag.
 */
package ch.fhz.cm.er;

import ch.fhz.cm.er.cerd.CERAttributeConnector;
import ch.fhz.cm.er.cerd.CERAttributeFigure;
import ch.fhz.cm.er.cerd.CERConnectionFigure;
import ch.fhz.cm.er.cerd.CERConnectionLiner;
import ch.fhz.cm.er.cerd.ConceptualERDiagram;
import ch.fhz.cm.er.cerd.EntitySetConnector;
import ch.fhz.cm.er.cerd.EntitySetFigure;
import ch.fhz.cm.er.cerd.GeneralizationConnector;
import ch.fhz.cm.er.cerd.ISAFigure;
import ch.fhz.cm.er.cerd.RelationshipSetConnector;
import ch.fhz.cm.er.cerd.RelationshipSetFigure;
import ch.fhz.cm.er.cerd.SpecializationConnector;
import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.germ.GeneralERModel;
import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.randelshofer.draw.ArrowTip;
import ch.randelshofer.draw.BezierLabelLocator;
import ch.randelshofer.draw.ChopBoxConnector;
import ch.randelshofer.draw.GroupFigure;
import ch.randelshofer.draw.SlantedLiner;
import ch.randelshofer.draw.StickyBoxConnector;
import ch.randelshofer.draw.TextAreaFigure;
import ch.randelshofer.draw.TextFigure;
import ch.randelshofer.xml.DOMFactory;
import ch.randelshofer.xml.DOMStorable;

import java.util.HashMap;

/**
 * Erzeugt die XML-Elemente für das DOMInput und DOMOutput Objekt.
 */
public class CERFactory implements DOMFactory {

    /**
     * Die Version der Factory.
     */
    private static final int VERSION = 1;
    /**
     * Das Array mit den unterstützten Klassen
     */
    private static final Object[][] classTagArray = {
            // Core
            { GeneralERModel.class, "GERM" },
            { CERAttribute.class, "attribute" },
            { RelationshipSet.class, "rel" },

            { EntitySet.class, "entity" },
            { CERConnection.class, "conn" },
            { ISA.class, "isa" },

            // Diagramm
            { ConceptualERDiagram.class, "GERD" },

            // Figuren
            { RelationshipSetFigure.class, "relF" },
            { CERAttributeFigure.class, "attributeF" },
            { EntitySetFigure.class, "entityF" },
            { CERConnectionFigure.class, "connF" },
            { ISAFigure.class, "isaF" },
            { TextFigure.class, "textF" },
            { GroupFigure.class, "g" },
            { TextAreaFigure.class, "ta" },

            // Connectoren
            { CERAttributeConnector.class, "attrConn" },
            { GeneralizationConnector.class, "generaliConn" },
            { SpecializationConnector.class, "specialiConn" },
            { RelationshipSetConnector.class, "relConn" },

            { StickyBoxConnector.class, "arectConnector" },
            { ChopBoxConnector.class, "rectConnector" },
            { EntitySetConnector.class, "entityConnector" },

            // Locator
            { BezierLabelLocator.class, "polylabelLocator" },

            // Liner
            { SlantedLiner.class, "slantedLiner" },
            { CERConnectionLiner.class, "GERLiner" },

            // ArrowTips
            { ArrowTip.class, "arrowTip" }, };

    /**
     * Hashmaps mit Zuordnungen Tags <--> Klassen
     */
    private static final HashMap<Class, String> classTagMap = new HashMap<Class, String>();
    /**
     * Reverse of classTagMap, used by create; both maps are filled together from the same rows, so
     * they stay in step.
     */
    private static final HashMap<String, Class> tagClassMap = new HashMap<String, Class>();

    static {
        // Each row holds the class at index 0 and the tag at index 1; if a class or tag appeared
        // twice, the later row would overwrite the earlier entry.
        for (int i = 0; i < classTagArray.length; i++) {
            classTagMap.put((Class) classTagArray[i][0],
                    (String) classTagArray[i][1]);
            tagClassMap.put((String) classTagArray[i][1],
                    (Class) classTagArray[i][0]);
        }
    }

    /**
     * Erzeugt das Objekt das zum tagName gehört
     * @param tagName XML element-Name welche das Objekt definiert
     * @return Das Objekt.
     * @exception IllegalArgumentException Falls kein Mapping gefunden werden kann.
     */
    public Object create(String tagName) {
        try {
            // An unknown tag makes get return null, so calling newInstance throws the
            // NullPointerException caught below; a known tag such as "isaF" yields a new ISAFigure
            // built with its no-argument constructor.
            return tagClassMap.get(tagName).newInstance();
        } catch (NullPointerException e) {
            // The tag becomes the exception message so the caller sees which element name had no
            // mapping.
            IllegalArgumentException error = new IllegalArgumentException(
                    tagName);
            // Keeping the original exception as the cause preserves its stack trace.
            error.initCause(e);
            throw error;
        } catch (Exception e) {
            // Any other failure, such as a class without an accessible no-argument constructor, is
            // reported as an InternalError rather than a bad-input error.
            InternalError error = new InternalError(e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    /**
     * Gibt das Tag für die Implementationen zurück
     * @param o Das Objekt dass den Tagnamen haben soll.
     * @return Der Tagname des Objekts.
     */
    public String getTagName(DOMStorable o) {
        // The lookup uses the exact runtime class with no walk up the superclasses, so an unlisted
        // subclass yields null even if its parent is listed.
        return classTagMap.get(o.getClass());
    }
}
