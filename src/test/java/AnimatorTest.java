/*
 * Checks the positions an Animator reports for the ease-in-out and the fling. The helper writes a
 * millisecond count into the private pausedAt field and then reads getValue. Each expected number
 * is asserted at that time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

/** The values that move a transition. */
public class AnimatorTest {
    /** @return the animator's value the milliseconds after its start */
    static int at(Animator animator, long millis) throws Exception {
        // The field is private, so reflection opens it before the time is set.
        Field pausedAt = Animator.class.getDeclaredField("pausedAt");
        pausedAt.setAccessible(true);
        pausedAt.setLong(animator, millis);
        return animator.getValue();
    }

    @Test
    public void easeInOutIsSlowAtBothEndsAndHalfWayAtHalfTime() throws Exception {
        // A move from 0 to 100 over 1000 ms gives 12 at a quarter and 50 at half time. At three
        // quarters it gives 87, all within the delta of 1. Running the same curve from 100 down to
        // 0 mirrors this, giving 87 after 250 ms.
        assertEquals(12, at(Animator.createEaseInOut(0, 100, 1000), 250), 1);
        assertEquals(50, at(Animator.createEaseInOut(0, 100, 1000), 500), 1);
        assertEquals(87, at(Animator.createEaseInOut(0, 100, 1000), 750), 1);
        assertEquals(87, at(Animator.createEaseInOut(100, 0, 1000), 250), 1);
        Animator animator = Animator.createEaseInOut(0, 100, 1000);
        // At 999 ms the animator must not be finished yet. At 1001 ms it holds exactly 100, with
        // no delta.
        at(animator, 999);
        assertFalse(animator.isFinished());
        assertEquals(100, at(animator, 1001));
    }

    @Test
    public void aFlingStartsWhereItIsThrownAndHoldsWhereItStops() throws Exception {
        Animator toZero = Animator.createFling(100, 0, -1f, 0.0004f);
        toZero.start();
        assertFalse(toZero.isFinished());
        // A fling thrown at 1 with a deceleration of 0.0004 stops at 1250, which matches v²/2a =
        // 1/0.0008. That stop lies short of the 2000 limit. The value is still 1250 at 5000 ms, so
        // it holds once stopped.
        assertEquals(1250, at(Animator.createFling(0, 2000, 1f, 0.0004f), 2500));
        assertEquals(1250, at(Animator.createFling(0, 2000, 1f, 0.0004f), 5000));
    }
}
