import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The display: the one AppController with its canvas, the game actions of the keys, and the
 * sizes the forms take.
 */
public final class Settings {
    /**
     * null until init() runs; getInstance() returns null before then.
     */
    private static Settings instance;
    /** texts entered in a text box, by the key of their setting */
    private static Hashtable values = new Hashtable();

    AppController controller;

    /** Creates the controller and its canvas, shows it and starts the event thread. */
    public static void init(MIDlet midlet) {
        // The instance is set first, but its controller stays null until AppController's
        // constructor returns.
        instance = new Settings();
        instance.controller = new AppController(midlet);
        instance.controller.start();
    }

    public static Settings getInstance() {
        return instance;
    }

    /** @return the MIDP game action of the key, or the key code where it has none */
    public final int getGameAction(int keyCode) {
        int action = 0;
        try {
            // MIDP's getGameAction throws IllegalArgumentException for a code that is not a valid
            // key; such a key counts as having no action.
            action = AppController.getCanvas(controller).getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        // Actions and raw codes share one range: FIRE comes back as 8, while a key without an
        // action returns its own code.
        return action == 0 ? keyCode : action;
    }

    /** The size of the forms' font, Font.SIZE_MEDIUM. */
    public final int getFontSize() {
        return 0;
    }

    public final int getLineSpacing() {
        return 2;
    }

    /** @return whether the phone has a pointer */
    public final boolean hasPointerEvents() {
        return AppController.getCanvas(controller).hasPointerEvents();
    }

    /** @return whether the phone's soft keys stand the other way round; MReader's do not */
    public final boolean isReversed() {
        return false;
    }

    static void store(String key, String text) {
        // Static, so entries outlive any instance; nothing here removes them.
        values.put(key, text);
    }
}
