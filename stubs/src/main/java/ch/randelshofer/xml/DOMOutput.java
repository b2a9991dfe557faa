/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.xml;

/**
 * Writes a tree of elements. addElement adds a child to the current element and enters it,
 * closeElement goes back to its parent.
 */
public interface DOMOutput {
    /** Adds a child element to the current element and makes it the current one. */
    public void addElement(String tagName);

    /** Goes back to the parent of the current element. */
    public void closeElement();

    /**
     * Writes an object as a child element of the current element: a DOMStorable under the name
     * that the factory gives it, or a plain value (null, string, number, boolean, colour, enum,
     * double array).
     */
    public void writeObject(Object o);

    /** Sets an attribute of the current element. */
    public void addAttribute(String name, String value);

    public void addAttribute(String name, int value);

    public void addAttribute(String name, double value);

    public void addAttribute(String name, boolean value);
}
