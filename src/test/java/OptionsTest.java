/*
 * Tests bookmarks, the options form with its combo-box popups, and About, all through the Phone
 * helpers. Before each test the setup closes an open book or an open options form, then lists the
 * root. The bookmark tests build on one another: none is stored at first, then one is added, then
 * it is read back after a restart. This chain is why the methods run in name order. restart() puts
 * MReader's static fields back and calls startApp again, so the stored preferences are read anew.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Bookmarks, options and About. The bookmark tests run in the order of their names. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest extends Phone {
    @Before
    public void root() throws Exception {
        // Settling first keeps a running transition or queued key from racing the commands below.
        settle();
        // A non-null canvas means a book is open, so Back closes it.
        if (midlet.canvas != null) {
            midlet.actionPerformed(new ObjectHolder(MReader.cmdBack));
        }
        // The options form is compared by reference with MReader's own field. Cancel closes it
        // without saving.
        if (current() == field(midlet, "optionsForm")) {
            midlet.actionPerformed(new ObjectHolder(MReader.cmdCancel));
        }
        home();
    }

    static Preferences preferences() throws Exception {
        // This store holds the keys the tests read: "op" for the options, and "_f" and "_l" for
        // the bookmark.
        return (Preferences) field(midlet, "modePersistence");
    }

    /** Starts MReader again on a fresh class state, as a new start of the phone's MIDlet does. */
    static void restart() throws Exception {
        // These static fields outlive a new startApp in the same JVM, so they are reset to the
        // values the tests expect at a fresh start.
        MReader.dayMode = false;
        MReader.isTransitionEnabled = true;
        MReader.listSize = "10";
        Settings before = Settings.getInstance();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        // A new Settings instance marks the start as done.
        waitFor("the new start", () -> Settings.getInstance() != before);
        waitForList(1, 2, 3);
    }

    /** Stores the option string and starts again. */
    static void store(String options) throws Exception {
        // The string is saved before the restart, so the new start reads it from the store.
        preferences().put("op", options);
        preferences().save();
        restart();
    }

    static Paragraph book() throws Exception {
        // The book is ready once the canvas is the form's first item and its page text has been
        // laid out.
        waitFor("the book", () -> midlet.canvas != null && current().getItem(0) == midlet.canvas
                && field(midlet.canvas, "pageText") != null);
        settle();
        return (Paragraph) field(midlet.canvas, "pageText");
    }

    static void addBookmark() throws Exception {
        // FIRE opens the panel, and SOFT_RIGHT then adds the bookmark.
        press(FIRE);
        settle();
        press(SOFT_RIGHT);
        waitFor("the note", () -> current() instanceof AlertScreen);
        assertEquals("\u062a\u0645", field(current().getItem(0), "text"));
        // The confirmation alert must close without any key.
        waitFor("the note to go by itself", () -> current().getItem(0) == midlet.canvas);
    }

    @Test
    public void bookmark1WithNoneStoredGoingToItDoesNothing() throws Exception {
        // With no bookmark stored, going to one leaves the root in place. Opening folder 3 proves
        // the list still works, and no canvas exists.
        command(MReader.cmdGoToBookmark);
        open(3);
        waitForList(4, 30);
        assertNull(midlet.canvas);
    }

    @Test
    public void bookmark2AddingStoresTheEntryAndTheLine() throws Exception {
        open(1);
        Paragraph text = book();
        // LEFT turns to page 2, whose first line is the page's line count.
        press(LEFT);
        waitFor("page 2", () -> text.getCurrentLine() == text.getPageLines());
        addBookmark();
        // The bookmark stores the entry id under "_f" and the current line under "_l".
        assertEquals("1", preferences().get("_f"));
        assertEquals(String.valueOf(text.getPageLines()), preferences().get("_l"));
    }

    @Test
    public void bookmark3GoingToItOpensTheBookThereAlsoAfterARestart() throws Exception {
        // The restart proves the bookmark is read back from storage, not from memory.
        restart();
        command(MReader.cmdGoToBookmark);
        Paragraph text = book();
        assertEquals(text.getPageLines(), text.getCurrentLine());
        assertEquals(1, midlet.canvas.entryId);
        press(LEFT);
        waitFor("page 3", () -> text.getCurrentLine() == 2 * text.getPageLines());
        // A second bookmark on page 3 replaces the first. Going to it again opens at 2 × page
        // lines, with the entry unchanged.
        addBookmark();
        midlet.actionPerformed(new ObjectHolder(MReader.cmdBack));
        waitForList(1, 2, 3);
        command(MReader.cmdGoToBookmark);
        Paragraph again = book();
        assertEquals(2 * again.getPageLines(), again.getCurrentLine());
        assertEquals("1", preferences().get("_f"));
    }

    /** Opens the combo box's popup with FIRE, moves the choice and leaves with the soft key. */
    static void choose(Form form, int item, int key, int moves, int softKey) throws Exception {
        // The focus moves one step at a time, settling after each step so no key is lost to a
        // transition.
        while (form.getFocusedIndex() != item) {
            press(form.getFocusedIndex() < item ? DOWN : UP);
            settle();
        }
        press(FIRE);
        waitFor("the popup", () -> current() instanceof AlertScreen);
        for (int i = 0; i < moves; i++) {
            press(key);
        }
        // As the next test shows, SOFT_LEFT puts the old choice back and SOFT_RIGHT takes the new
        // one.
        press(softKey);
        waitFor("the options again", () -> current() == form);
    }

    @Test
    public void optionsShowTheCurrentValuesAndThePopupTakesOrPutsBack() throws Exception {
        Form form = options();
        // Item 1 is the mode box, item 2 the transition check box and item 4 the list-size box.
        ComboBox mode = (ComboBox) form.getItem(1);
        ComboBox size = (ComboBox) form.getItem(4);
        assertEquals("Night", mode.getSelectedItem());
        assertTrue(((CheckBox) form.getItem(2)).isSelected());
        assertEquals("10", size.getSelectedItem());
        // Two DOWNs from "10" followed by SOFT_LEFT keep "10". The same moves followed by
        // SOFT_RIGHT give "15".
        choose(form, 4, DOWN, 2, SOFT_LEFT);
        assertEquals("10", size.getSelectedItem());
        choose(form, 4, DOWN, 2, SOFT_RIGHT);
        assertEquals("15", size.getSelectedItem());
        choose(form, 1, UP, 1, SOFT_RIGHT);
        assertEquals("Day", mode.getSelectedItem());
    }

    @Test
    public void cancelLeavesTheOptionsAsTheyWere() throws Exception {
        String stored = preferences().get("op");
        // The mode is changed in the popup, and then SOFT_RIGHT on the form cancels. Neither
        // dayMode nor the stored "op" string may change.
        choose(options(), 1, UP, 1, SOFT_RIGHT);
        press(SOFT_RIGHT);
        waitForList(1, 2, 3);
        assertFalse(MReader.dayMode);
        assertEquals(stored, preferences().get("op"));
    }

    @Test
    public void savingAppliesTheOptionsAndTheyComeBackAfterARestart() throws Exception {
        Form form = options();
        choose(form, 1, UP, 1, SOFT_RIGHT);
        // These keys leave the transition check box cleared, as the assertion on
        // isTransitionEnabled below shows.
        press(UP);
        settle();
        press(DOWN);
        settle();
        press(FIRE);
        // Six DOWNs on the list-size box reach "100". SOFT_LEFT then saves the form.
        choose(form, 4, DOWN, 6, SOFT_RIGHT);
        press(SOFT_LEFT);
        waitForList(1, 2, 3);
        assertTrue(MReader.dayMode);
        // Day mode brings a different bitmap font from the night one.
        assertSame(BitmapFont.getInstance("/trado28BL"), MReader.bitMapFont);
        assertFalse(MReader.isTransitionEnabled);
        assertEquals("100", MReader.listSize);
        restart();
        assertTrue(MReader.dayMode);
        assertFalse(MReader.isTransitionEnabled);
        assertEquals("100", MReader.listSize);
        // With 100 to a page, the stories folder lists entries 10 to 20 on one page with no page
        // link.
        open(2);
        waitForList(10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
        // Raw option strings are stored directly. "001" gives day mode, transitions on and a list
        // size of 10, and "01110" gives night mode.
        store("001");
        assertTrue(MReader.dayMode);
        assertTrue(MReader.isTransitionEnabled);
        assertEquals("10", MReader.listSize);
        store("01110");
        assertFalse(MReader.dayMode);
        store("00110");
    }

    @Test
    public void aboutShowsTheVersionAndTheMemoryUntilOk() throws Exception {
        command(MReader.cmdAbout);
        waitFor("About", () -> current() instanceof AlertScreen);
        String text = (String) field(current().getItem(0), "text");
        // The About text must contain the version and end with the two memory lines, each with its
        // number.
        assertTrue(text.contains("2.10"));
        assertTrue(text.matches("(?s).*Total Memory:\\d+\nFree Memory:\\d+"));
        press(SOFT_LEFT);
        waitForList(1, 2, 3);
    }

    /** Opens the popup of the focused combo box and returns it, its place noted. */
    static AlertScreen popup() throws Exception {
        settle();
        // FIRE on the focused combo box opens its popup, which is an AlertScreen.
        press(FIRE);
        waitFor("the popup", () -> current() instanceof AlertScreen);
        return (AlertScreen) current();
    }

    @Test
    public void thePopupOpensBelowABoxInTheUpperHalfAndAboveOneLower() throws Exception {
        Form form = options();
        ComboBox size = (ComboBox) form.getItem(4);
        // The popup opened after two DOWNs is checked against the list-size box. It must start at
        // or below that box's bottom edge.
        press(DOWN);
        press(DOWN);
        AlertScreen below = popup();
        assertTrue(below.getY() >= size.getAnchorY() + size.getHeight());
        press(SOFT_LEFT);
        waitFor("the options again", () -> current() == form);
        Form low = new Form();
        low.setLayout(new Layout(2));
        low.append(new StringItem("a"));
        // Twelve line breaks push the combo box below half the form's height.
        low.append(new TextItem("\n\n\n\n\n\n\n\n\n\n\n\n"));
        ComboBox box = new ComboBox();
        box.addItem("a");
        box.addItem("b");
        low.append(box);
        low.show();
        waitFor("the low box", () -> current() == low);
        // The box is tapped rather than focused with keys.
        tap(box);
        waitFor("the popup", () -> current() instanceof AlertScreen);
        AlertScreen above = (AlertScreen) current();
        assertTrue(box.getAnchorY() > low.getHeight() / 2);
        // A box in the lower half gets its popup above its top. The popup must also end no lower
        // than the box's bottom edge.
        assertTrue(above.getY() < box.getAnchorY());
        assertTrue(above.getY() + above.getHeight() <= box.getAnchorY() + box.getHeight());
        press(SOFT_LEFT);
        waitFor("the low box again", () -> current() == low);
        // The options form is shown again and cancelled, so the test ends back on the root.
        form.show();
        press(SOFT_RIGHT);
        waitForList(1, 2, 3);
    }
}
