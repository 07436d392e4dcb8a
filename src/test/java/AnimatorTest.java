import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The values that move a transition, and a transition's start and end: issue 5. */
public class AnimatorTest {
    /** @return the animator's value the milliseconds after its start */
    static int at(Animator animator, long millis) throws Exception {
        Field pausedAt = Animator.class.getDeclaredField("pausedAt");
        pausedAt.setAccessible(true);
        pausedAt.setLong(animator, millis);
        return animator.getValue();
    }

    @Test
    public void linearMovesEvenlyAndStopsAtItsEnd() throws Exception {
        assertEquals(25, at(Animator.createLinear(0, 100, 1000), 250));
        assertEquals(75, at(Animator.createLinear(100, 0, 1000), 250));
        Animator animator = Animator.createLinear(0, 100, 1000);
        assertEquals(100, at(animator, 1200));
        assertTrue(animator.isFinished());
    }

    @Test
    public void easeInOutIsSlowAtBothEndsAndHalfWayAtHalfTime() throws Exception {
        assertEquals(12, at(Animator.createEaseInOut(0, 100, 1000), 250), 1);
        assertEquals(50, at(Animator.createEaseInOut(0, 100, 1000), 500), 1);
        assertEquals(87, at(Animator.createEaseInOut(0, 100, 1000), 750), 1);
        assertEquals(87, at(Animator.createEaseInOut(100, 0, 1000), 250), 1);
        Animator animator = Animator.createEaseInOut(0, 100, 1000);
        at(animator, 999);
        assertFalse(animator.isFinished());
        assertEquals(100, at(animator, 1001));
    }

    @Test
    public void flingSlowsDownAndIsHeldAtItsEnd() throws Exception {
        assertEquals(1800, at(Animator.createFling(0, 5000, 2, 0), 1000));
        assertEquals(-1800, at(Animator.createFling(0, -5000, -2, 0), 1000));
        assertEquals(1000, at(Animator.createFling(0, 1000, 2, 0), 1000));
    }

    @Test
    public void aTransitionRunsThenPutsTheNewTargetInTheOldOnesPlace() throws Exception {
        final List<String> reports = new ArrayList<String>();
        Dispatcher dispatcher = new Dispatcher() {
            public void detach(Activatable poller) {
                reports.add("detach");
            }

            public void finish() {
                reports.add("finish");
            }
        };
        Registry container = new Registry();
        Target current = new Target();
        Target next = new Target();
        next.setWidth(240);
        container.append(current);
        RegisteredPoller poller = new RegisteredPoller(Transition.create(0, false, 100), current, next, container, dispatcher);
        assertTrue(poller.poll());
        assertEquals(1, Registry.getRegistrations(container).size());
        assertSame(current, container.getItem(0));
        Thread.sleep(150);
        assertFalse(poller.poll());
        assertSame(next, container.getItem(0));
        assertEquals(0, Registry.getRegistrations(container).size());
        assertEquals("[detach, finish]", reports.toString());
        RegisteredPoller plain = new RegisteredPoller(Transition.create(), next, current, container, dispatcher);
        assertFalse(plain.poll());
        assertSame(current, container.getItem(0));
    }
}
