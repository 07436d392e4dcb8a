/*
 * Checks that a screen change slides in while a key pressed meanwhile waits for the new screen,
 * then turns transitions off through the options form. Name order runs the slide test first,
 * before that switch changes the shared setting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Screen transitions. Transitions go off in the last test. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransitionTest extends Phone {
    @Test
    public void screensSlideInOverASecondWhileInputWaits() throws Exception {
        home();
        open(3);
        // Pressing only once the slide has begun makes the key wait.
        waitFor("the slide", () -> field(controller(), "transition") != null);
        long start = System.currentTimeMillis();
        press(DOWN);
        waitForList(4, 30);
        // The held key is handled only after the slide, over 800 ms.
        assertTrue(System.currentTimeMillis() - start > 800);
        waitFor("the key, on the new screen", () -> current().getFocusedIndex() == 1);
    }

    @Test
    public void withTransitionsOffScreensChangeAtOnce() throws Exception {
        home();
        Form options = options();
        press(DOWN);
        waitFor("the check box", () -> options.getFocusedIndex() == 2);
        // Toggles the check box, turning transitions off.
        press(FIRE);
        press(SOFT_LEFT);
        waitForList(1, 2, 3);
        assertEquals(false, MReader.isTransitionEnabled);
        open(3);
        waitForList(4, 30);
        // No slide object means the screen changed at once.
        assertNull(field(current(), "transition"));
    }
}
