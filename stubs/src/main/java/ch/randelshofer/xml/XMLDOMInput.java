/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.xml;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads what XMLDOMOutput wrote. The current element starts at the document's root element's
 * parent, so that readObject(0) reads the root object. An element with a "ref" attribute gives
 * back the instance that was read from the element with that "id".
 */
public class XMLDOMInput implements DOMInput {
    private DOMFactory factory;
    private Node current;
    private HashMap<String, Object> objects = new HashMap<String, Object>();

    public XMLDOMInput(DOMFactory factory, InputStream in) {
        this.factory = factory;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            current = f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private ArrayList<Element> children() {
        ArrayList<Element> list = new ArrayList<Element>();
        NodeList nodes = current.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    public void openElement(String tagName) {
        for (Element e : children()) {
            if (e.getTagName().equals(tagName)) {
                current = e;
                return;
            }
        }
        throw new IllegalArgumentException("no element " + tagName);
    }

    public void closeElement() {
        current = current.getParentNode();
    }

    public int getElementCount() {
        return children().size();
    }

    public Object readObject() {
        return readObject(0);
    }

    public Object readObject(int index) {
        Element e = children().get(index);
        String tag = e.getTagName();
        String text = e.getTextContent().trim();
        switch (tag) {
            case "null": return null;
            case "string": return e.getTextContent();
            case "integer": return Integer.valueOf(text);
            case "long": return Long.valueOf(text);
            case "double": return Double.valueOf(text);
            case "float": return Float.valueOf(text);
            case "boolean": return Boolean.valueOf(text);
            case "color": return new Color(Integer.parseUnsignedInt(e.getAttribute("rgba"), 16), true);
            case "doubles":
                String[] parts = text.isEmpty() ? new String[0] : text.split(" ");
                double[] values = new double[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Double.parseDouble(parts[i]);
                }
                return values;
            case "enum":
                return readEnum(e.getAttribute("type"), text);
            default:
                if (e.hasAttribute("ref")) {
                    return objects.get(e.getAttribute("ref"));
                }
                Object o = factory.create(tag);
                objects.put(e.getAttribute("id"), o);
                Node parent = current;
                current = e;
                ((DOMStorable) o).read(this);
                current = parent;
                return o;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object readEnum(String type, String name) {
        try {
            return Enum.valueOf((Class) Class.forName(type), name);
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(type, ex);
        }
    }

    public String getAttribute(String name, String defaultValue) {
        Element e = (Element) current;
        return e.hasAttribute(name) ? e.getAttribute(name) : defaultValue;
    }

    public int getAttribute(String name, int defaultValue) {
        String value = getAttribute(name, (String) null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public double getAttribute(String name, double defaultValue) {
        String value = getAttribute(name, (String) null);
        return value == null ? defaultValue : Double.parseDouble(value);
    }

    public boolean getAttribute(String name, boolean defaultValue) {
        String value = getAttribute(name, (String) null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
