import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Screen transitions: issue 5. Transitions go off in the last test. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransitionTest extends Phone {
    @Test
    public void screensSlideInOverASecondWhileInputWaits() throws Exception {
        home();
        open(3);
        waitFor("the slide", () -> field(controller(), "transition") != null);
        long start = System.currentTimeMillis();
        RegisteredPoller poller = (RegisteredPoller) field(controller(), "transition");
        assertTrue(field(poller, "transition") instanceof Transition);
        press(DOWN);
        waitForList(4, 30);
        assertTrue(System.currentTimeMillis() - start > 800);
        waitFor("the key, on the new screen", () -> current().getFocusedIndex() == 1);
    }

    @Test
    public void withTransitionsOffScreensChangeAtOnce() throws Exception {
        home();
        Form options = options();
        press(DOWN);
        waitFor("the check box", () -> options.getFocusedIndex() == 2);
        press(FIRE);
        press(SOFT_LEFT);
        waitForList(1, 2, 3);
        assertEquals(false, MReader.isTransitionEnabled);
        open(3);
        long start = System.currentTimeMillis();
        waitForList(4, 30);
        assertTrue(System.currentTimeMillis() - start < 700);
        assertNull(field(current(), "transition"));
    }

    @Test
    public void theComboBoxPopupComesAndGoesWithThePlainTransition() throws Exception {
        home();
        Form options = options();
        press(FIRE);
        waitFor("the popup", () -> current() instanceof AlertScreen);
        AlertScreen popup = (AlertScreen) current();
        assertEquals(0, field(field(popup, "enterTransition"), "duration"));
        assertEquals(0, field(field(popup, "exitTransition"), "duration"));
        press(SOFT_LEFT);
        waitFor("the options again", () -> current() == options);
        press(SOFT_RIGHT);
        waitForList(1, 2, 3);
    }
}
