/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.xml;

/**
 * Maps element names to the objects that they store, and back.
 */
public interface DOMFactory {
    /** Creates an empty object for the element name. */
    public Object create(String tagName);

    /** Returns the element name that stores the object, or null if it has none. */
    public String getTagName(DOMStorable o);
}
