import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MReader in headless MicroEmulator, once per test JVM, and works it as a phone's keys and
 * taps do: through its canvas.
 */
public abstract class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static MReader midlet;

    interface State {
        boolean reached() throws Exception;
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        // midlet is static, so later test classes reuse the MIDlet already running.
        if (midlet == null) {
            // RMS kept in memory, so stored options and bookmarks last only for this JVM. The
            // screen is 240 × 320.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "MReader"});
            waitFor("MReader to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MReader && current() != null);
            midlet = (MReader) MIDletBridge.getCurrentMIDlet();
        }
    }

    static void waitFor(String what, State state) throws Exception {
        // Ten seconds at most. The failure message lists the entries then shown.
        long end = System.currentTimeMillis() + 10000;
        while (!state.reached()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("waited in vain for " + what + " " + entries());
            }
            Thread.sleep(10);
        }
    }

    static AppController controller() {
        // Null until MReader has made its Settings.
        return Settings.getInstance() == null ? null : Settings.getInstance().controller;
    }

    static Form current() {
        return controller() == null ? null : controller().current();
    }

    static void press(int keyCode) {
        AppController.getCanvas(controller()).keyPressed(keyCode);
    }

    /** Taps the middle of the item. */
    static void tap(Target item) {
        AppController.getCanvas(controller()).pointerPressed(item.getLeft() + item.getWidth() / 2,
                item.getAnchorY() + item.getHeight() / 2);
    }

    static Object field(Object object, String name) throws Exception {
        // Walks up the superclasses, since the field may be declared in a parent.
        Class type = object.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    /** @return the current list: entry ids, and "<<" or ">>" for page links */
    static List<Object> entries() throws Exception {
        List<Object> entries = new ArrayList<Object>();
        Form form = current();
        for (int i = 0; i < form.getItemCount(); i++) {
            Target item = form.getItem(i);
            if (item instanceof ItemView) {
                entries.add(((FileEntry) field(item, "target")).id);
            } else if (item instanceof PageLink) {
                entries.add(field(item, "label"));
            } else {
                entries.add(item.getClass().getName());
            }
        }
        return entries;
    }

    static void waitForList(final Object... expected) throws Exception {
        waitFor("the list " + java.util.Arrays.asList(expected),
                () -> controller().current() != null && entries().equals(java.util.Arrays.asList(expected)) && idle());
    }

    /** @return whether the browser has done loading */
    static boolean idle() throws Exception {
        Thread worker = (Thread) field(field(midlet, "reader"), "worker");
        return worker == null || !worker.isAlive();
    }

    /** Waits until no transition runs and every key has been handled. */
    static void settle() throws Exception {
        // Settled means no transition object and an empty key queue.
        waitFor("the screen to settle", () -> field(controller(), "transition") == null
                && ((java.util.Vector) field(controller(), "events")).isEmpty());
    }

    /** Moves the focus to the entry and presses FIRE on it. */
    static void open(Object entry) throws Exception {
        settle();
        int index = entries().indexOf(entry);
        // One step at a time, waiting for each move, so presses cannot overshoot the entry.
        while (current().getFocusedIndex() != index) {
            int before = current().getFocusedIndex();
            press(before < index ? DOWN : UP);
            waitFor("the focus to move", () -> current().getFocusedIndex() != before);
        }
        press(FIRE);
    }

    /** Lists the root again, as Home does. */
    static void home() throws Exception {
        settle();
        Form before = current();
        command(MReader.cmdHome);
        // Home lists the root as a new form; waiting for the form to change avoids reading the old
        // list.
        waitFor("the root again", () -> current() != before);
        waitForList(1, 2, 3);
    }

    /** Chooses the command from the list's menu, as the left soft key and FIRE do. */
    static void command(Command command) throws Exception {
        settle();
        Form form = current();
        press(SOFT_LEFT);
        waitFor("the menu", () -> form.menuOpen);
        // The menu opens on its first command, so the command's index gives the number of DOWN
        // presses.
        for (int i = form.commands.indexOf(command); i > 0; i--) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * The first stories page with ten per list: ten entry ids, then the "<<" link.
     */
    static final Object[] STORIES = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, "<<"};

    /** Opens the folder of stories, from the root. */
    static void openStories() throws Exception {
        open(2);
        waitForList(STORIES);
    }

    /** Opens the sciences with FIRE and, nested in them, astronomy with two taps, from the root. */
    static void openAstronomy() throws Exception {
        open(3);
        waitForList(4, 30);
        Form sciences = current();
        // DOWN moves the focus off item 0. The first tap then focuses it and the second opens it.
        press(DOWN);
        tap(sciences.getItem(0));
        waitFor("the focus", () -> sciences.getFocusedIndex() == 0);
        tap(sciences.getItem(0));
        waitForList(40);
    }

    static Form options() throws Exception {
        command(MReader.cmdOption);
        // The options form has five items, with the mode combo box at 1.
        waitFor("the options", () -> current().getItemCount() == 5 && current().getItem(1) instanceof ComboBox);
        settle();
        return current();
    }
}
