/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.xml;

/**
 * An object that stores itself into a DOMOutput and restores itself from a DOMInput.
 */
public interface DOMStorable {
    /** Writes the object's content into the current element of the output. */
    public void write(DOMOutput out);

    /** Reads the object's content from the current element of the input. */
    public void read(DOMInput in);
}
