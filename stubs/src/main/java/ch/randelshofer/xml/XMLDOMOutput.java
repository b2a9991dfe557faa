/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.xml;

import java.awt.Color;
import java.io.OutputStream;
import java.util.IdentityHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes DOMStorable objects into an XML document through javax.xml. An object that is written a
 * second time is written as an element with a "ref" attribute naming the "id" of the first.
 */
public class XMLDOMOutput implements DOMOutput {
    private DOMFactory factory;
    private Document document;
    private Node current;
    private IdentityHashMap<Object, String> ids = new IdentityHashMap<Object, String>();

    public XMLDOMOutput(DOMFactory factory) {
        this.factory = factory;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        current = document;
    }

    public void addElement(String tagName) {
        Element element = document.createElement(tagName);
        current.appendChild(element);
        current = element;
    }

    public void closeElement() {
        current = current.getParentNode();
    }

    public void addAttribute(String name, String value) {
        if (value != null) {
            ((Element) current).setAttribute(name, value);
        }
    }

    public void addAttribute(String name, int value) {
        addAttribute(name, Integer.toString(value));
    }

    public void addAttribute(String name, double value) {
        addAttribute(name, Double.toString(value));
    }

    public void addAttribute(String name, boolean value) {
        addAttribute(name, Boolean.toString(value));
    }

    public void writeObject(Object o) {
        if (o instanceof DOMStorable) {
            String tagName = factory.getTagName((DOMStorable) o);
            if (tagName == null) {
                throw new IllegalArgumentException("no tag for " + o.getClass().getName());
            }
            addElement(tagName);
            if (ids.containsKey(o)) {
                addAttribute("ref", ids.get(o));
            } else {
                String id = Integer.toString(ids.size());
                ids.put(o, id);
                addAttribute("id", id);
                ((DOMStorable) o).write(this);
            }
            closeElement();
        } else if (o == null) {
            addElement("null");
            closeElement();
        } else if (o instanceof Color) {
            addElement("color");
            addAttribute("rgba", Integer.toHexString(((Color) o).getRGB()));
            closeElement();
        } else if (o instanceof double[]) {
            addElement("doubles");
            StringBuilder buf = new StringBuilder();
            for (double d : (double[]) o) {
                buf.append(buf.length() == 0 ? "" : " ").append(d);
            }
            current.appendChild(document.createTextNode(buf.toString()));
            closeElement();
        } else if (o instanceof Enum) {
            addElement("enum");
            addAttribute("type", ((Enum<?>) o).getDeclaringClass().getName());
            current.appendChild(document.createTextNode(((Enum<?>) o).name()));
            closeElement();
        } else if (o instanceof String || o instanceof Number || o instanceof Boolean) {
            addElement(o.getClass().getSimpleName().toLowerCase());
            current.appendChild(document.createTextNode(o.toString()));
            closeElement();
        } else {
            throw new IllegalArgumentException("can't store " + o.getClass().getName());
        }
    }

    /** Writes the document as XML into the stream. */
    public void save(OutputStream out) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(document), new StreamResult(out));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
