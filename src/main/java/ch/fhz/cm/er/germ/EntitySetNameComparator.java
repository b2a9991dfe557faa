/*
 * Orders entity sets by String.compareTo of their names, so ordering is case-sensitive.
 */
package ch.fhz.cm.er.germ;

import java.util.Comparator;

public class EntitySetNameComparator implements Comparator<EntitySet> {
    public int compare(EntitySet o1, EntitySet o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
