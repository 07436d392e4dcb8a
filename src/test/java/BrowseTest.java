/*
 * Browses the bundled library in the emulated reader through the Phone helpers. The tests cover
 * the root listing, nested folders, page links, Back and Home, and a title that scrolls while
 * focused. They also cover the two index parsers with their shared error alert, and they measure
 * the alert's wrap layout directly. Each test starts from the root with ten entries to a page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Browsing the bundled library. */
public class BrowseTest extends Phone {
    @Before
    public void root() throws Exception {
        // The list size is set before home(), so the root and every folder later listed use ten
        // entries per page. STORIES depends on this: it holds ten entries and then a "<<" link.
        MReader.listSize = "10";
        home();
    }

    @Test
    public void startListsTheRootRightToLeftInTheNightFont() throws Exception {
        assertTrue(MReader.isTransitionEnabled);
        assertSame(BitmapFont.getInstance("/trado28WH"), MReader.bitMapFont);
        assertTrue(current().isRightToLeft());
    }

    @Test
    public void openingAFolderListsItsEntriesAndANestedOneToo() throws Exception {
        openAstronomy();
    }

    @Test
    public void pageLinksShowTheNextAndThePreviousPage() throws Exception {
        openStories();
        // "<<" lists the next page, which holds a ">>" link and entry 20. ">>" then brings back
        // the first page of stories.
        open("<<");
        waitForList(">>", 20);
        open(">>");
        waitForList(STORIES);
    }

    @Test
    public void backShowsTheParentFolderAndOnTheRootTheRoot() throws Exception {
        openAstronomy();
        command(MReader.cmdBackList);
        // Back climbs from astronomy to the sciences and then to the root. Back on the root lists
        // the root again as a new Form.
        waitForList(4, 30);
        command(MReader.cmdBackList);
        waitForList(1, 2, 3);
        // The root form is kept so the wait can tell when the relisted root has replaced it.
        Form root = current();
        command(MReader.cmdBackList);
        waitFor("the root listed again", () -> current() != root);
        waitForList(1, 2, 3);
    }

    @Test
    public void homeShowsTheRootFromANestedFolder() throws Exception {
        openAstronomy();
        command(MReader.cmdHome);
        waitForList(1, 2, 3);
    }

    @Test
    public void aTitleWiderThanTheScreenIsCutAndScrollsWhileFocused() throws Exception {
        openStories();
        open("<<");
        waitForList(">>", 20);
        // The title is item 1, because the ">>" link takes item 0 on this page.
        ItemView title = (ItemView) current().getItem(1);
        assertTrue((Boolean) field(title, "overflows"));
        // The private scroll offset is read by reflection. DOWN focuses the title, and the test
        // waits for the offset to run more than 10 past where it started.
        int start = (Integer) field(title, "scrollOffset");
        press(DOWN);
        waitFor("the title to scroll", () -> (Integer) field(title, "scrollOffset") > start + 10);
        press(UP);
        waitFor("the scrolling to stop", () -> !(Boolean) field(title, "scrolling"));
    }

    @Test
    public void anIndexThePullParserRefusesIsReadByTheFallbackParser() throws Exception {
        // The browser is built and run on its own thread directly, with a different index file and
        // no pending item. Entries 7 and 8 show that the index was read.
        FileBrowser browser = new FileBrowser(midlet, "/other-root.xml", true);
        browser.setPendingItem(null);
        new Thread(browser).start();
        waitForList(7, 8);
    }

    @Test
    public void anIndexNeitherParserReadsShowsBothMessagesUntilOk() throws Exception {
        FileBrowser browser = new FileBrowser(midlet, "/broken.xml", true);
        browser.setPendingItem(null);
        new Thread(browser).start();
        waitFor("the error", () -> current() instanceof AlertScreen);
        // The alert text must have two lines and no "null" in it.
        String message = (String) field(current().getItem(0), "text");
        assertEquals(2, message.split("\n").length);
        assertFalse(message.contains("null"));
        // SOFT_LEFT answers the alert. The empty waitForList then expects a list with no items.
        press(SOFT_LEFT);
        waitForList();
    }

    /** @return the height an alert's wrap layout measures for items 10 px high in a 100 px row */
    static int measured(int... widths) {
        // Each item is sized after it is appended to a row 100 wide and is 10 high.
        Registry row = new Registry();
        row.setWidth(100);
        for (int width : widths) {
            Target item = new StringItem("x");
            row.append(item);
            item.setWidth(width);
            item.setHeight(10);
        }
        return new WrapLayout().measure(row).getHeight();
    }

    @Test
    public void theAlertLayoutMeasuresARowForEachWrapAndNoneForAWideFirstItem() {
        // With widths 60, 60, 60, any two together exceed 100, so each item wraps onto its own
        // row: 3 × 10 = 30. A single item 150 wide takes one row, 10 high, with no empty row
        // before it.
        assertEquals(30, measured(60, 60, 60));
        assertEquals(10, measured(150));
    }
}
