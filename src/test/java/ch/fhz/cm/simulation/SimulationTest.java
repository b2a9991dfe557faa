/*
 * Tests three services that GeneralERModel provides. A connection's grow and shrink animation is
 * reported through element listener events. invokeBehaviour runs tasks on one thread other than
 * the caller's. Undoable edits reach the listeners registered on the model. ChangeRecorder keeps
 * only the elementChanged events.
 */
package ch.fhz.cm.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ch.fhz.cm.er.cerm.CERConnection;
import ch.fhz.cm.er.germ.EntitySet;
import ch.fhz.cm.er.germ.GeneralERModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

import org.junit.Test;

public class SimulationTest {

    /** Records the growth at each elementChanged and whether the connection was active. */
    private static class ChangeRecorder implements SimulatedElementListener {
        /**
         * The growth value read at each change event, in event order.
         */
        final List<Integer> growth = new ArrayList<Integer>();
        /**
         * Once any event sees the connection active this becomes true, and it stays true.
         */
        boolean sawActive;
        public void connectionAdded(SimulatedElementEvent evt) {
        }
        public void connectionRemoved(SimulatedElementEvent evt) {
        }
        public void elementChanged(SimulatedElementEvent evt) {
            // The cast holds because the recorder is only registered on a connection.
            SimulatedConnection c = (SimulatedConnection) evt.getElement();
            growth.add(c.getGrowth());
            sawActive |= c.isActive();
        }
        public void elementAdded(SimulatedElementEvent evt) {
        }
        public void elementRemoved(SimulatedElementEvent evt) {
        }
        public void elementRequestRemove(SimulatedElementEvent evt) {
        }
    }

    @Test
    public void growAndShrinkAreToldAsChanges() {
        GeneralERModel model = new GeneralERModel();
        CERConnection c = new CERConnection();
        model.add(c);
        ChangeRecorder recorder = new ChangeRecorder();
        c.addElementListener(recorder);

        // grow has finished when it returns: growth is 100 and the connection is inactive, yet the
        // recorder saw it active in between.
        c.grow();
        assertEquals(100, c.getGrowth());
        assertFalse(c.isActive());
        assertTrue(recorder.sawActive);
        // activate, 50 growth steps (the first step keeps 0) and deactivate
        assertEquals(52, recorder.growth.size());
        // 100 reached in 50 steps is 2 per step, the value reported by the second event.
        assertEquals(Integer.valueOf(2), recorder.growth.get(1));

        recorder.growth.clear();
        // shrink reports the same 52 changes on the way back down to 0.
        c.shrink();
        assertEquals(0, c.getGrowth());
        assertEquals(52, recorder.growth.size());
    }

    @Test
    public void invokeBehaviourRunsOnTheBehaviourThread() throws InterruptedException {
        GeneralERModel model = new GeneralERModel();
        // Each task records its thread and counts the latch down. The test waits up to five
        // seconds for both.
        final Thread[] ran = new Thread[2];
        final CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            model.invokeBehaviour(new Runnable() {
                public void run() {
                    ran[index] = Thread.currentThread();
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Both tasks ran on the same thread, which is not the test thread.
        assertNotSame(Thread.currentThread(), ran[0]);
        assertEquals(ran[0], ran[1]);
    }

    @Test
    public void undoableEditsReachTheListeners() {
        GeneralERModel model = new GeneralERModel();
        UndoManager undo = new UndoManager();
        model.addUndoableEditListener(undo);
        final EntitySet e = new EntitySet();
        e.setName("before");
        // The edit restores the name itself when undone. Calling super.undo first keeps the undo
        // state that AbstractUndoableEdit tracks.
        model.fireUndoableEditHappened(new AbstractUndoableEdit() {
            public void undo() {
                super.undo();
                e.setName("before");
            }
        });
        e.setName("after");
        undo.undo();
        assertEquals("before", e.getName());
        // After removal, a new edit no longer reaches the manager, and the earlier edit is already
        // undone, so nothing is left to undo.
        model.removeUndoableEditListener(undo);
        model.fireUndoableEditHappened(new AbstractUndoableEdit());
        assertFalse(undo.canUndo());
    }
}
