/*
 * Defines the integer concept IDs of a general entity-relationship model, builds elements and
 * connections for those IDs, filters the model's elements and connections by concept, and compares
 * two models. describeDifferencesTo first pairs elements of both models greedily by a descending
 * match score. It then pairs connections using that element pairing, and turns every unpaired
 * object and every differing property of a pair into a localized text line. The static labels
 * bundle is shared by every model and by EntitySet's default name, and setLocale swaps it for all
 * of them.
 */
package ch.fhz.cm.er.germ;

import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.fhz.cm.simulation.AbstractSimulation;
import ch.fhz.cm.simulation.SimulatedConnection;
import ch.fhz.cm.simulation.SimulatedElement;
import ch.fhz.cm.simulation.SimulatedObject;
import ch.randelshofer.util.ResourceBundleUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * GeneralERModel.
 */
public class GeneralERModel extends AbstractSimulation {
    /**
     * Looked up at each use rather than cached, so text built after setLocale uses the new locale,
     * while names already assigned keep their old text.
     */
    public static ResourceBundleUtil labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", Locale.getDefault());
    // IDs of concepts of a general entity relationship model ---------------
    public final static int ENTITY_SET = 0;
    public final static int RELATIONSHIP_SET = 1;
    public final static int ISA = 2;
    /**
     * RELATIONSHIP, SPECIALIZATION and GENERALIZATION are the concepts create() builds as
     * connections; getSimulatedConcept() results are compared against these IDs throughout.
     */
    public final static int RELATIONSHIP = 3;
    public final static int SPECIALIZATION = 4;
    public final static int GENERALIZATION = 5;
    public final static int ATTRIBUTE = 6;
    public final static int ATTRIBUTE_LINK = 7;
    public final static int UNDEFINED = -1;

    /**
     * Replaces the static bundle, so the locale change applies to every model, not only this one.
     */
    public void setLocale(Locale locale) {
        labels = ResourceBundleUtil.getLAFBundle("ch.fhz.cm.er.GERLabels", locale);
    }

    /** Gets the simulated entity with the specified name. */
    public EntitySet getSimulatedEntity(String name) {
        // Linear scan in getElements() order; the first entity set whose name equals the argument
        // wins, so duplicate names resolve to the earliest element, and null is returned when none
        // matches.
        for (Iterator<SimulatedElement> i=getElements().iterator(); i.hasNext(); ) {
            SimulatedElement elem = i.next();
            // The concept check guards the cast to EntitySet.
            if (elem.getSimulatedConcept() == ENTITY_SET) {
                EntitySet set = (EntitySet) elem;
                if (set.getName().equals(name)) {
                    return set;
                }
            }
        }
        return null;
    }
    /** Gets all simulated entity sets. */
    public Collection<EntitySet> getSimulatedEntitySets() {
        LinkedList<EntitySet> result = new LinkedList<EntitySet>();
        for (SimulatedElement elem : getElements()) {
            if (elem.getSimulatedConcept() == ENTITY_SET) {
                result.add((EntitySet) elem);
            }
        }
        // Sorted by name through EntitySetNameComparator; the relationship-set and relationship
        // lists below keep getElements() and getConnections() order instead.
        Collections.sort(result, new EntitySetNameComparator());
        return result;
    }
    
    /** Gets all simulated relationship sets. */
    public Collection<RelationshipSet> getSimulatedRelationshipSets() {
        LinkedList<RelationshipSet> result = new LinkedList<RelationshipSet>();
        for (SimulatedElement elem : getElements()) {
            if (elem.getSimulatedConcept() == RELATIONSHIP_SET) {
                result.add((RelationshipSet) elem);
            }
        }
        return result;
    }
    
    /** Gets all simulated relationships. */
    public Collection<CERConnection> getSimulatedRelationships() {
        LinkedList<CERConnection> result = new LinkedList<CERConnection>();
        // Relationships are connections, so this scans getConnections() rather than getElements().
        for (SimulatedConnection elem : getConnections()) {
            if (elem.getSimulatedConcept() == RELATIONSHIP) {
                result.add((CERConnection) elem);
            }
        }
        return result;
    }
    
    
    /** Creates a new element or connection for the specified concept. */
    public SimulatedObject create(int simulatedConcept) {
        SimulatedObject elem;
        switch (simulatedConcept) {
            case ENTITY_SET :
                elem = new EntitySet();
                break;
            case RELATIONSHIP_SET :
                elem = new RelationshipSet();
                break;
            case ISA :
                elem = new ISA();
                break;
            // All three connection concepts share CERConnection. ATTRIBUTE and ATTRIBUTE_LINK fall
            // to the default case and throw.
            case RELATIONSHIP :
            case SPECIALIZATION :
            case GENERALIZATION :
                elem = new CERConnection();
                break;
            // UNDEFINED and any unknown ID also land here; the message is just the concept number,
            // e.g. "-1".
            default :
                throw new IllegalArgumentException(simulatedConcept + "");
        }
        return elem;
    }
    
    /**
     * Returns null when that is this model or no difference is found; otherwise one line per
     * difference, each starting with a newline. Objects left over in this model are reported as
     * too much, those left over in that model as missing, and most reported target values (types,
     * cardinality, role names) are taken from that.
     */
    public String describeDifferencesTo(GeneralERModel that) {
        if (that == this) return null;
        StringBuilder diff = new StringBuilder();
        
        // Working copies: each pairing removes its two objects, so whatever stays in a bag at the
        // end is unpaired. As HashSets they rely on the objects' equals and hashCode.
        HashSet<SimulatedElement> thatElementBag = new HashSet<SimulatedElement>(that.getElements());
        HashSet<SimulatedElement> thisElementBag = new HashSet<SimulatedElement>(getElements());
        HashSet<SimulatedConnection> thatConnectionBag = new HashSet<SimulatedConnection>(that.getConnections());
        HashSet<SimulatedConnection> thisConnectionBag = new HashSet<SimulatedConnection>(getConnections());
        
        // Map this model's objects to their partners in that model; each partner leaves its bag
        // when paired, so no partner is used twice.
        HashMap<SimulatedElement, SimulatedElement> elementMap = new HashMap<SimulatedElement, SimulatedElement>();
        HashMap<SimulatedConnection, SimulatedConnection> connectionMap = new HashMap<SimulatedConnection, SimulatedConnection>();
        
        // Determine bijection between elements
        for (int quality = 5; quality > 0; quality--) {
            boolean foundMatch = false;
            // After each accepted pair the scan restarts from the top; the round ends when a full
            // scan finds nothing or either bag is empty.
            do {
                foundMatch = false;
                for (SimulatedElement thisE : thisElementBag) {
                    int match = 0;
                    SimulatedElement matchingThatE = null;
                    for (SimulatedElement thatE : thatElementBag) {
                        match = 0;
                        if (thisE.isEquivalent(thatE)) match++;
                        if (thisE.getSimulatedConcept() == thatE.getSimulatedConcept()) {
                            match++;
                            String thisN = thisE.getName();
                            String thatN = thatE.getName();
                            if ((thisN == null && thatN == null)
                            || (thisN != null && thatN != null && thisN.equals(thatN))
                            ) {
                                match++;
                            }
                            
                            // Fresh copies for every candidate, since connections are removed from
                            // them while pairing.
                            HashSet<SimulatedConnection> thisECBag = new HashSet<SimulatedConnection>(thisE.getConnections());
                            HashSet<SimulatedConnection> thatECBag = new HashSet<SimulatedConnection>(thatE.getConnections());
                            // Differing counts forfeit both the count point and the
                            // connection-pairing point.
                            if (thisECBag.size() == thatECBag.size()) {
                                match++;
                                
                                HashMap<SimulatedConnection, SimulatedConnection> ccMap = new HashMap<SimulatedConnection, SimulatedConnection>();
                                boolean foundMatchingPair;
                                // Greedy pairing of the two elements' connections: a pair needs
                                // the same connection concept and a far end of the same concept
                                // and name. After each removal both loops are left and restarted,
                                // so the for-each iterators never continue over a modified set.
                                do {
                                    foundMatchingPair = false;
                                    for (SimulatedConnection thisEC : thisECBag) {
                                        for (SimulatedConnection thatEC : thatECBag) {
                                            // The two elements' own names are rechecked here, so
                                            // elements with different names never pair any
                                            // connection and cannot earn the last point.
                                            thisN = thisE.getName();
                                            thatN = thatE.getName();
                                            if ((thisN == null && thatN == null)
                                            || (thisN != null && thatN != null && thisN.equals(thatN))
                                            ) {
                                              if (thisEC.getSimulatedConcept() == thatEC.getSimulatedConcept()
                                              && thisEC.getConnected(thisE).getSimulatedConcept() == thatEC.getConnected(thatE).getSimulatedConcept()) {
                                                  thisN = thisEC.getConnected(thisE).getName();
                                                  thatN = thatEC.getConnected(thatE).getName();
                                                  if ((thisN == null && thatN == null)
                                                  || (thisN != null && thatN != null && thisN.equals(thatN))
                                                  ) {
                                                      ccMap.put(thisEC, thatEC);
                                                      thisECBag.remove(thisEC);
                                                      thatECBag.remove(thatEC);
                                                      foundMatchingPair = true;
                                                      break;
                                                  }
                                              }
                                            }
                                        }
                                        if (foundMatchingPair) break;
                                    }
                                } while (foundMatchingPair);
                                
                                if (!foundMatchingPair) {
                                    // The last point needs every connection on both sides paired;
                                    // since counts were equal, one leftover on either side
                                    // forfeits it. Example: this element linked to "A" and "B",
                                    // that one to "A" and "C", pairs only the "A" connections and
                                    // scores at most 4.
                                    if (thisECBag.size() == 0 && thatECBag.size() == 0) {
                                        match++;
                                    }
                                }
                            }
                        }
                        // The first candidate reaching exactly the current quality is taken; if
                        // none does, match keeps the last candidate's score, which then fails the
                        // check below.
                        if (match == quality) {
                            matchingThatE = thatE;
                            break;
                        }
                    }
                    if (match == quality) {
                        elementMap.put(thisE, matchingThatE);
                        // The removal is followed at once by break, so the for-each iterator is
                        // not advanced over the changed set; the do-while starts a new scan.
                        thisElementBag.remove(thisE);
                        thatElementBag.remove(matchingThatE);
                        foundMatch = true;
                        break;
                    }
                }
            } while (foundMatch && thisElementBag.size() > 0 && thatElementBag.size() > 0);
        }
        
        
        // Determine bijection between connections
        for (int quality = 6; quality > 0; quality--) {
            // Connections score up to six points: isEquivalent, same concept, and, only when
            // concepts agree, equal names, ends mapped by elementMap onto that's ends, matching
            // end concepts, and matching end names, the last three accepting either orientation.
            // Rounds, restarts and removals work as in the element pairing. Example: a
            // relationship Student–attends present in both models, with isEquivalent true, equal
            // names and both ends paired, scores 6; with a differing name it scores 5 and pairs in
            // the next round.
            boolean foundMatch = false;
            do {
                foundMatch = false;
                for (SimulatedConnection thisC : thisConnectionBag) {
                    int match = 0;
                    SimulatedConnection matchingThatC = null;
                    for (SimulatedConnection thatC : thatConnectionBag) {
                        match = 0;
                        if (thisC.isEquivalent(thatC)) match++;
                        if (thisC.getSimulatedConcept() == thatC.getSimulatedConcept()) {
                            match++;
                            String thisN = thisC.getName();
                            String thatN = thatC.getName();
                            if ((thisN == null && thatN == null)
                            || (thisN != null && thatN != null && thisN.equals(thatN))
                            ) {
                                match++;
                            }
                            // This point needs elementMap, which is why connections are paired
                            // after elements; reversed ends also count, so a connection drawn in
                            // the opposite direction still earns it.
                            if (
                            (
                            elementMap.containsKey(thisC.getStart())
                            && elementMap.containsKey(thisC.getEnd())
                            && elementMap.get(thisC.getStart()) == thatC.getStart()
                            && elementMap.get(thisC.getEnd()) == thatC.getEnd()
                            )
                            || (
                            elementMap.get(thisC.getStart()) == thatC.getEnd()
                            && elementMap.get(thisC.getEnd()) == thatC.getStart()
                            )) {
                                match++;
                            }
                            if (
                                (
                                thisC.getStart().getSimulatedConcept() == thatC.getStart().getSimulatedConcept()
                                && thisC.getEnd().getSimulatedConcept() == thatC.getEnd().getSimulatedConcept()
                                )
                                ||
                                (
                                thisC.getStart().getSimulatedConcept() == thatC.getEnd().getSimulatedConcept()
                                && thisC.getEnd().getSimulatedConcept() == thatC.getStart().getSimulatedConcept()
                                )
                            ) {
                                match++;
                            }
                            String thisCSName = thisC.getStart().getName();
                            String thatCSName = thatC.getStart().getName();
                            String thisCEName = thisC.getEnd().getName();
                            String thatCEName = thatC.getEnd().getName();
                            // The name point needs all four end names non-null; an unnamed end
                            // forfeits it even when the matching end on the other side is unnamed
                            // too.
                            if (
                                thisCSName != null && thatCSName != null && thisCEName != null && thatCEName != null
                            ) {
                                if (
                                    (thisCSName.equals(thatCSName) && thisCEName.equals(thatCEName))
                                     ||
                                    (thisCSName.equals(thatCEName) && thisCEName.equals(thatCSName))
                                ) {
                                    match++;
                                }
                            }
                        }
                        if (match == quality) {
                            matchingThatC = thatC;
                            break;
                        }
                    }
                    if (match == quality) {
                        connectionMap.put(thisC, matchingThatC);
                        thisConnectionBag.remove(thisC);
                        thatConnectionBag.remove(matchingThatC);
                        foundMatch = true;
                        break;
                    }
                }
            } while (foundMatch && thisConnectionBag.size() > 0 && thatConnectionBag.size() > 0);
        }
        // elementMap is one-to-one because every paired element of that model left its bag, so
        // inverting it loses no entry; it maps that model's elements back to their partners here.
        HashMap<SimulatedElement, SimulatedElement> inverseElementMap = new HashMap<SimulatedElement, SimulatedElement>();
        for (Map.Entry<SimulatedElement, SimulatedElement> entry : elementMap.entrySet()) {
            inverseElementMap.put(entry.getValue(), entry.getKey());
        }
        
        // Calculate differences between this and that
        if (getElementCount() != that.getElementCount()) {
            diff.append('\n'+labels.getFormatted("diffElementCount", getElementCount(), that.getElementCount()));
        }
        if (getConnectionCount() != that.getConnectionCount()) {
            diff.append('\n'+labels.getFormatted("diffConnectionCount", getConnectionCount(), that.getConnectionCount()));
        }
        
        // Unpaired elements of this model; an unnamed one is described by its concept label alone.
        for (SimulatedElement e : thisElementBag) {
            if (e.getName() == null) {
                diff.append('\n'+labels.getFormatted("diffUnnamedElementTooMuch", 
                labels.getFormatted("conceptName", e.getSimulatedConcept())));
            } else {
                diff.append('\n'+labels.getFormatted("diffElementTooMuch", 
                labels.getFormatted("conceptName", e.getSimulatedConcept()), e.getName()));
            }
        }
        
        // Unpaired elements of that model, reported as missing.
        for (SimulatedElement e : thatElementBag) {
            if (e.getName() == null) {
                diff.append('\n'+labels.getFormatted("diffUnnamedElementMissing", 
                labels.getFormatted("conceptName", e.getSimulatedConcept())));
            } else {
                diff.append('\n'+labels.getFormatted("diffElementMissing", 
                labels.getFormatted("conceptName", e.getSimulatedConcept()), e.getName()));
            }
        }
        
        for (SimulatedConnection c : thisConnectionBag) {
            // Only connections whose ends are both paired are reported, named after this model's
            // end elements; a connection touching an unpaired element adds no line here.
            if (elementMap.containsKey(c.getStart()) && elementMap.containsKey(c.getEnd())) {
                SimulatedObject startE = c.getStart();
                SimulatedObject endE = c.getEnd();
                diff.append('\n'+labels.getFormatted("diffConnectionTooMuch", 
                labels.getFormatted("conceptName", c.getSimulatedConcept()),
                startE.getName() == null ? labels.getFormatted("conceptName", startE.getSimulatedConcept()) : startE.getName(),
                endE.getName() == null ? labels.getFormatted("conceptName", endE.getSimulatedConcept()) : endE.getName()
                ));
            }
        }
        
        for (SimulatedConnection c : thatConnectionBag) {
            // Mirror of the loop above: both ends need partners in this model, and the message
            // names those partners rather than that model's elements.
            if (inverseElementMap.containsKey(c.getStart()) && inverseElementMap.containsKey(c.getEnd())) {
                SimulatedObject startE = inverseElementMap.get(c.getStart());
                SimulatedObject endE = inverseElementMap.get(c.getEnd());
                if (startE != null && endE != null) {
                    diff.append('\n'+labels.getFormatted("diffConnectionMissing", 
                    labels.getFormatted("conceptName", c.getSimulatedConcept()),
                    startE.getName() == null ? labels.getFormatted("conceptName", startE.getSimulatedConcept()) : startE.getName(),
                    endE.getName() == null ? labels.getFormatted("conceptName", endE.getSimulatedConcept()) : endE.getName()
                    ));
                }
            }
        }
        
        // Low-quality rounds can pair elements with different names or even concepts; a pair of
        // different concepts scores at most the isEquivalent point, so it only pairs in the last
        // round. Such pairs are reported here.
        for (Map.Entry<SimulatedElement, SimulatedElement> entry : elementMap.entrySet()) {
            SimulatedObject thisE = entry.getKey();
            SimulatedObject thatE = entry.getValue();
            String thisN = thisE.getName();
            String thatN = thatE.getName();
            if ((thisN == null) != (thatN == null)
            || (thisN != null && thatN != null && !thisN.equals(thatN))) {
                diff.append('\n'+labels.getFormatted("diffElementName", 
                labels.getFormatted("conceptName", thisE.getSimulatedConcept()),thisE.getName(), thatE.getName()));
            }
            // The concept message receives the raw integer IDs, not concept labels.
            if (thisE.getSimulatedConcept() != thatE.getSimulatedConcept()) {
                diff.append('\n'+labels.getFormatted("diffElementConcept", 
                thisE.getSimulatedConcept(), thatE.getSimulatedConcept()));
            }
        }
        
        for (Map.Entry<SimulatedConnection, SimulatedConnection> entry : connectionMap.entrySet()) {
            SimulatedConnection thisE = entry.getKey();
            SimulatedConnection thatE = entry.getValue();
            // Ends are compared only when all four are paired, and a mismatch counts only if
            // neither orientation agrees, so a reversed connection is no difference. Example: this
            // A–B paired with that A'–C', where C' partners C, reports A, B against A, C.
            if (elementMap.containsKey(thisE.getStart()) && elementMap.containsKey(thisE.getEnd())
            && inverseElementMap.containsKey(thatE.getStart()) && inverseElementMap.containsKey(thatE.getEnd())) {
                if (elementMap.get(thisE.getStart()) != thatE.getStart()
                || elementMap.get(thisE.getEnd()) != thatE.getEnd()) {
                    if (elementMap.get(thisE.getStart()) != thatE.getEnd()
                    || elementMap.get(thisE.getEnd()) != thatE.getStart()) {
                        diff.append('\n'+labels.getFormatted("diffConnectionEnds", 
                        labels.getFormatted("conceptName", thisE.getSimulatedConcept()),
                        thisE.getStart().getName(), thisE.getEnd().getName(),
                        inverseElementMap.get(thatE.getStart()).getName(),
                        inverseElementMap.get(thatE.getEnd()).getName()
                        ));
                    }
                }
            }
            String thisN = thisE.getName();
            String thatN = thatE.getName();
            if (
            ((thisN == null) != (thatN == null)
            || (thisN != null && thatN != null && !thisN.equals(thatN)))
            ){
                // Connection name differences are reported only when the reference connection is a
                // traversable CERConnection.
                if (thatE instanceof CERConnection) {
                    if (((CERConnection) thatE).isTraversable()) {
                        diff.append('\n'+labels.getFormatted("diffConnectionName", 
                        labels.getFormatted("conceptName", thisE.getSimulatedConcept()),thisE.getName(), thatE.getName()));
                    }
                }
            }
            if (thisE.getSimulatedConcept() != thatE.getSimulatedConcept()) {
                diff.append('\n'+labels.getFormatted("diffConnectionConcept", 
                thisE.getSimulatedConcept(), thatE.getSimulatedConcept()));
            }
        }
        
        // For entity-set pairs the message names this side's set and that side's raw type number,
        // e.g. 1 for TYPE_WEAK.
        for (Map.Entry<SimulatedElement, SimulatedElement> entry : elementMap.entrySet()) {
            if ((entry.getKey() instanceof EntitySet) && (entry.getValue() instanceof EntitySet)) {
                EntitySet thisE = (EntitySet) entry.getKey();
                EntitySet thatE = (EntitySet) entry.getValue();
                if (thisE.getType() != thatE.getType()) {
                    diff.append('\n'+labels.getFormatted("diffEntitySetType", 
                    thisE.getName(), thatE.getType()));
                }
            }
        }
        
        // Here the expected type is turned into a label through relationshipSetTypeName before
        // formatting.
        for (Map.Entry<SimulatedElement, SimulatedElement> entry : elementMap.entrySet()) {
            if ((entry.getKey() instanceof RelationshipSet) && (entry.getValue() instanceof RelationshipSet)) {
                RelationshipSet thisE = (RelationshipSet) entry.getKey();
                RelationshipSet thatE = (RelationshipSet) entry.getValue();
                if (thisE.getType() != thatE.getType()) {
                    diff.append('\n'+labels.getFormatted("diffRelationshipSetType", 
                    thisE.getName(), labels.getFormatted("relationshipSetTypeName", thatE.getType())));
                }
            }
        }
                
        // The key follows this side's flag: diffISANotDisjoint when this ISA is disjoint and that
        // one is not, diffISADisjoint otherwise; no element name is passed.
        for (Map.Entry<SimulatedElement, SimulatedElement> entry : elementMap.entrySet()) {
            if ((entry.getKey() instanceof ISA) && (entry.getValue() instanceof ISA)) {
                ISA thisE = (ISA) entry.getKey();
                ISA thatE = (ISA) entry.getValue();
                if (thisE.isDisjoint() != thatE.isDisjoint()) {
                    diff.append('\n'+labels.getFormatted(
                    thisE.isDisjoint() ? "diffISANotDisjoint" : "diffISADisjoint"
                    ));
                }
            }
        }
        

        // Each of the four attribute flags is checked on its own, so one pair can add up to four
        // lines; the key follows this side's value and names this side's attribute.
        for (Map.Entry<SimulatedElement, SimulatedElement> entry : elementMap.entrySet()) {
            if ((entry.getKey() instanceof CERAttribute) && (entry.getValue() instanceof CERAttribute)) {
                CERAttribute thisEA = (CERAttribute) entry.getKey();
                CERAttribute thatEA = (CERAttribute) entry.getValue();
                if (thatEA != null) {
                    if (thisEA.isPrimaryKey() != thatEA.isPrimaryKey()) {
                        diff.append('\n'+labels.getFormatted(
                        thisEA.isPrimaryKey() ? "diffAttributeNotPrimaryKey" : "diffAttributePrimaryKey",
                        thisEA.getName()
                        ));
                    }
                    if (thisEA.isDiscriminating() != thatEA.isDiscriminating()) {
                        diff.append('\n'+labels.getFormatted(
                        thisEA.isDiscriminating() ? "diffAttributeNotDiscriminating" : "diffAttributeDiscriminating",
                        thisEA.getName()
                        ));
                    }
                    if (thisEA.isMultivalued() != thatEA.isMultivalued()) {
                        diff.append('\n'+labels.getFormatted(
                        thisEA.isMultivalued() ? "diffAttributeNotMultivalued" : "diffAttributeMultivalued",
                        thisEA.getName()
                        ));
                    }
                    if (thisEA.isDerived() != thatEA.isDerived()) {
                        diff.append('\n'+labels.getFormatted(
                        thisEA.isDerived() ? "diffAttributeNotDerived" : "diffAttributeDerived",
                        thisEA.getName()
                        ));
                    }
                }
            }
        }

        
        // Only pairs where both connections are CERConnection are checked; cardinality and
        // totality report that side's value, with isTotal passed as 1 or 0.
        for (Map.Entry<SimulatedConnection, SimulatedConnection> entry : connectionMap.entrySet()) {
            if ((entry.getKey() instanceof CERConnection) && (entry.getValue() instanceof CERConnection)) {
                CERConnection thisC = (CERConnection) entry.getKey();
                CERConnection thatC = (CERConnection) entry.getValue();
                
                if (thisC.getCardinality() != thatC.getCardinality()) {
                    diff.append('\n'+labels.getFormatted("diffRelationshipCardinality", 
                    thisC.getStart().getName(), thisC.getEnd().getName(), thatC.getCardinality()));
                }
                
                String thisRL = thisC.getName();
                String thatRL = thatC.getName();
                boolean thatRLTraversable = thatC.isTraversable();
                // A role name is reported only when that side's name is non-null and traversable
                // and this side's differs or is missing; an extra name on this side alone adds no
                // line.
                if (thatRLTraversable && thatRL != null && (thisRL == null || !(thisRL.equals(thatRL)))) {
                    diff.append('\n'+labels.getFormatted("diffRelationshipRoleName", 
                    thisC.getStart().getName(), thisC.getEnd().getName(), thatRL));
                }
                if (thisC.isTotal() != thatC.isTotal()) {
                    diff.append('\n'+labels.getFormatted("diffRelationshipTotal", 
                    thisC.getStart().getName(), thisC.getEnd().getName(), thatC.isTotal() ? 1 : 0));
                }
            }
        }
        
        // No difference is signalled by null rather than an empty string.
        return diff.length() == 0 ? null : diff.toString();
    }
    
}
