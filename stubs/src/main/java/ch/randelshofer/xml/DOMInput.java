/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.xml;

/**
 * Reads a tree of elements. It has a current element: openElement enters one of its children,
 * closeElement goes back to its parent.
 */
public interface DOMInput {
    /** Enters the first child of the current element with the given name. */
    public void openElement(String tagName);

    /** Goes back to the parent of the current element. */
    public void closeElement();

    /** Returns the number of child elements of the current element. */
    public int getElementCount();

    /** Reads the object stored in the first child element of the current element. */
    public Object readObject();

    /** Reads the object stored in the index-th child element of the current element. */
    public Object readObject(int index);

    /** Returns the attribute of the current element, or the default when it has none. */
    public String getAttribute(String name, String defaultValue);

    public int getAttribute(String name, int defaultValue);

    public double getAttribute(String name, double defaultValue);

    public boolean getAttribute(String name, boolean defaultValue);
}
