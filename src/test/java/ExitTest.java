/*
 * Chooses Exit from the menu and waits until the emulator's current MIDlet is no longer MReader.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit. */
public class ExitTest extends Phone {
    @Test
    public void exitEndsTheMIDlet() throws Exception {
        command(MReader.cmdExit);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
