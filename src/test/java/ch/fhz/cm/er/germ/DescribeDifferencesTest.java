/*
 * Tests the text that describeDifferencesTo gives when a model is compared with a reference. It
 * returns null when the two match, and otherwise gives one message per difference, each preceded
 * by a newline. build makes the same model from scratch each time, so a test keeps one build as
 * the reference and changes a second build before comparing. A full build has six elements and
 * five connections, which the count messages report.
 */
package ch.fhz.cm.er.germ;

import static ch.fhz.cm.er.germ.GeneralERModelTest.connect;
import static ch.fhz.cm.er.germ.GeneralERModelTest.entitySet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ch.fhz.cm.er.CERFactory;
import ch.fhz.cm.er.cerm.CERAttribute;
import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.cerm.ISA;
import ch.fhz.cm.er.cerm.RelationshipSet;
import ch.randelshofer.xml.XMLDOMInput;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DescribeDifferencesTest {
    private GeneralERModel model;
    private EntitySet course;
    private RelationshipSet attends;
    private CERAttribute number;
    private CERConnection takes;
    private ISA isa;

    /** Builds the same small model each time: Person ISA Student, Student attends Course. */
    private GeneralERModel build() {
        // Each call replaces model and the element fields, so after a second build they point into
        // the new model and the earlier reference stays untouched.
        model = new GeneralERModel();
        EntitySet student = entitySet(model, "Student");
        course = entitySet(model, "Course");
        attends = new RelationshipSet();
        attends.setName("attends");
        model.add(attends);
        number = new CERAttribute();
        number.setName("Number");
        model.add(number);
        isa = new ISA();
        model.add(isa);
        takes = connect(model, student, attends);
        connect(model, attends, course);
        connect(model, number, student);
        connect(model, entitySet(model, "Person"), isa);
        // Only the ISA-to-Student link is marked as a generalization; the Person-to-ISA link keeps
        // its default.
        connect(model, isa, student).setGeneralization(true);
        return model;
    }

    /**
     * Puts a newline before each message, so two messages a and b give newline, a, newline, b,
     * which must equal the description exactly.
     */
    private void assertDifferences(GeneralERModel reference, String... messages) {
        StringBuilder expected = new StringBuilder();
        for (String m : messages) {
            expected.append('\n').append(m);
        }
        assertEquals(expected.toString(), model.describeDifferencesTo(reference));
    }

    @Test
    public void equalModelsHaveNoDifferences() {
        GeneralERModel reference = build();
        assertNull(build().describeDifferencesTo(reference));
        // A model compared with itself also reports nothing.
        assertNull(reference.describeDifferencesTo(reference));
    }

    @Test
    public void eachDifferenceGivesOneMessage() {
        GeneralERModel reference = build();
        build();
        course.setName("Lecture");
        assertDifferences(reference, "The entity set \"Lecture\" should be named \"Course\".");
        build();
        course.setType(EntitySet.TYPE_WEAK);
        attends.setType(RelationshipSet.TYPE_IDENTIFYING);
        number.setPrimaryKey(true);
        number.setDerived(true);
        // Four changes give four messages. Splitting on newline also yields an empty first piece,
        // hence the minus one.
        assertEquals(4, model.describeDifferencesTo(reference).split("\n").length - 1);
        build();
        takes.setCardinality(1);
        takes.setTotal(true);
        assertDifferences(reference,
                "The relationship between \"Student\" and \"attends\" should have cardinality M.",
                "The relationship between \"Student\" and \"attends\" should be partial.");
        build();
        // Removing Course also removes its one connection. Both counts drop, elements from 6 to 5
        // and connections from 5 to 4, and the count messages come before the missing-element
        // message.
        model.remove(course);
        assertDifferences(reference,
                "The model has 5 elements, the reference has 6.",
                "The model has 4 connections, the reference has 5.",
                "The entity set \"Course\" is missing.");
        build();
        // A second attends-to-Course link gives six connections against five and one
        // superfluous-relationship message.
        connect(model, attends, course);
        assertDifferences(reference,
                "The model has 6 connections, the reference has 5.",
                "The relationship between \"attends\" and \"Course\" is superfluous.");
    }

    @Test
    public void roleNameCountsOnlyWhenTheReferenceIsTraversable() {
        GeneralERModel reference = build();
        // takes still belongs to the reference here. A role name there without traversable is
        // ignored, so a plain build matches.
        takes.setName("pupil");
        build();
        assertNull(model.describeDifferencesTo(reference));
        build();
        takes.setTraversable(true);
        takes.setName("pupil");
        // The new reference has both a role name and traversable set. The plain build then gets
        // two messages, and its unset name is printed as null.
        reference = model;
        build();
        assertDifferences(reference,
                "The relationship named \"null\" should be named \"pupil\".",
                "The relationship between \"Student\" and \"attends\" should have the role name \"pupil\".");
    }

    @Test
    public void isaDisjointnessIsCompared() {
        GeneralERModel reference = build();
        // The reference ISA is replaced by one read from an isa tag with disjoint set, and the
        // model's by a fresh ISA. Disjointness is then the only difference reported.
        ISA disjoint = (ISA) new XMLDOMInput(new CERFactory(), new ByteArrayInputStream(
                "<isa id=\"0\" disjoint=\"true\"/>".getBytes(StandardCharsets.UTF_8))).readObject();
        reference.remove(isa);
        reference.add(disjoint);
        build();
        model.remove(isa);
        model.add(new ISA());
        assertDifferences(reference, "An ISA should be disjoint.");
    }
}
