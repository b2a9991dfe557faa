/*
 * Tests the general ER model's queries, its create method and the connection rules. setUp builds
 * Student and Course entity sets, an attends relationship set and a Number attribute. It links
 * Student to attends, attends to Course and Number to Student, and keeps the first two links as
 * takes and given. The static helpers entitySet and connect add each new object to the model, and
 * DescribeDifferencesTest imports them too.
 */
package ch.fhz.cm.er.germ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.fhz.cm.simulation.SimulatedElement;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class GeneralERModelTest {
    private GeneralERModel model;
    private EntitySet student, course;
    private RelationshipSet attends;
    private CERAttribute number;
    private CERConnection takes, given;

    @Before
    public void setUp() {
        model = new GeneralERModel();
        student = entitySet(model, "Student");
        course = entitySet(model, "Course");
        attends = new RelationshipSet();
        attends.setName("attends");
        model.add(attends);
        number = new CERAttribute();
        number.setName("Number");
        model.add(number);
        takes = connect(model, student, attends);
        given = connect(model, attends, course);
        connect(model, number, student);
    }

    static EntitySet entitySet(GeneralERModel model, String name) {
        EntitySet e = new EntitySet();
        e.setName(name);
        model.add(e);
        return e;
    }

    /**
     * Sets both ends before adding, so the model receives a connection whose ends are known.
     */
    static CERConnection connect(GeneralERModel model, SimulatedElement start, SimulatedElement end) {
        CERConnection c = new CERConnection();
        c.setStart(start);
        c.setEnd(end);
        model.add(c);
        return c;
    }

    @Test
    public void queriesFollowTheConnections() {
        assertSame(course, model.getSimulatedEntity("Course"));
        assertNull(model.getSimulatedEntity("Teacher"));
        // Course comes before Student although Student was added first, so the list is not in
        // insertion order.
        assertEquals(Arrays.asList(course, student), model.getSimulatedEntitySets());
        assertEquals(Arrays.asList(attends), model.getSimulatedRelationshipSets());
        assertEquals(new HashSet<Object>(Arrays.asList(takes, given)),
                new HashSet<Object>(model.getSimulatedRelationships()));

        // Student's relationships list only takes. The Number link shows up under getAttributes
        // instead, and the related entities reach through attends to Course.
        assertEquals(Arrays.asList(takes), student.getRelationships());
        assertEquals(Arrays.asList(course), student.getRelatedEntities());
        assertEquals(Arrays.asList(number), student.getAttributes());

        assertEquals(Arrays.asList(takes, given), attends.getRelationships());
        assertEquals(Arrays.asList(student, course), attends.getRelatedEntities());
        assertEquals(new HashSet<Object>(Arrays.asList(takes, given)), attends.getAllRelations());
        assertTrue(attends.getAttributes().isEmpty());
        // The attribute counts for attends even though it is the end of the link here, while
        // Number was the start of its link to Student.
        CERAttribute since = new CERAttribute();
        connect(model, attends, since);
        assertEquals(Arrays.asList(since), attends.getAttributes());
    }

    @Test
    public void createMakesEachConceptAndRefusesOthers() {
        // GENERALIZATION yields a CERConnection. ATTRIBUTE and UNDEFINED are refused with an
        // IllegalArgumentException whose message is the concept code.
        assertTrue(model.create(GeneralERModel.ENTITY_SET) instanceof EntitySet);
        assertTrue(model.create(GeneralERModel.RELATIONSHIP_SET) instanceof RelationshipSet);
        assertTrue(model.create(GeneralERModel.ISA) instanceof ISA);
        assertTrue(model.create(GeneralERModel.GENERALIZATION) instanceof CERConnection);
        for (int concept : new int[] {GeneralERModel.ATTRIBUTE, GeneralERModel.UNDEFINED}) {
            try {
                model.create(concept);
                throw new AssertionError("created concept " + concept);
            } catch (IllegalArgumentException expected) {
                assertEquals(String.valueOf(concept), expected.getMessage());
            }
        }
    }

    @Test
    public void connectionConceptAndConnectRulesFollowTheEnds() {
        ISA isa = new ISA();
        CERConnection c = new CERConnection();
        // The concept follows the ends. No ends gives UNDEFINED, entity set and relationship set
        // give RELATIONSHIP, and an attribute link gives ATTRIBUTE_LINK. ISA to entity set gives
        // SPECIALIZATION, which becomes GENERALIZATION once the flag is set.
        assertEquals(GeneralERModel.UNDEFINED, c.getSimulatedConcept());
        assertEquals(GeneralERModel.RELATIONSHIP, takes.getSimulatedConcept());
        assertEquals(GeneralERModel.ATTRIBUTE_LINK, number.getConnections().get(0).getSimulatedConcept());
        c.setStart(isa);
        c.setEnd(student);
        assertEquals(GeneralERModel.SPECIALIZATION, c.getSimulatedConcept());
        c.setGeneralization(true);
        assertEquals(GeneralERModel.GENERALIZATION, c.getSimulatedConcept());

        // Pairs allowed here are relationship set with entity set, entity set with ISA, and
        // attribute with relationship set. Refused pairs are two entity sets, ISA with
        // relationship set, attribute with ISA, and two attributes.
        assertTrue(c.canConnect(attends, student));
        assertTrue(c.canConnect(student, isa));
        assertTrue(c.canConnect(number, attends));
        assertFalse(c.canConnect(student, course));
        assertFalse(c.canConnect(isa, attends));
        assertFalse(c.canConnect(number, isa));
        assertFalse(c.canConnect(number, new CERAttribute()));
    }
}
