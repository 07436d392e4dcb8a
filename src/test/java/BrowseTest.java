import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Browsing the bundled library: issue 2. */
public class BrowseTest extends Phone {
    @Before
    public void home() throws Exception {
        Form before = current();
        command(MReader.cmdHome);
        waitFor("the root again", () -> current() != before);
        waitForList(1, 2, 3);
    }

    @Test
    public void startListsTheRootRightToLeftInTheNightFont() throws Exception {
        assertEquals("10", MReader.listSize);
        assertTrue(MReader.isTransitionEnabled);
        assertSame(BitmapFont.getInstance("/trado28WH"), MReader.bitMapFont);
        assertTrue(current().isRightToLeft());
        assertNotNull(field(current().getItem(0), "text"));
    }

    @Test
    public void openingAFolderListsItsEntriesAndANestedOneToo() throws Exception {
        open(3);
        waitForList(4, 30);
        open(4);
        waitForList(40);
    }
}
