/*
 * Reads books in the emulated reader. The tests check page turns by key and tap, the panel
 * toggles, Back, files longer than 200 lines, and empty or missing files. They also check how the
 * bitmap font orders digits, folds case and draws glyphs. Before each test the setup closes any
 * open book and lists the root. waitForBook keeps the canvas and its Paragraph, so the tests can
 * read line and page state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Reading a book, and the rules of the bitmap font it rests on. */
public class ReadTest extends Phone {
    ReaderCanvas canvas;
    Paragraph text;

    @Before
    public void root() throws Exception {
        settle();
        // The canvas counts as an open book only while it is the current form's first item.
        if (midlet.canvas != null && current().getItem(0) == midlet.canvas) {
            current().addCommand(MReader.cmdBack);
            press(SOFT_LEFT);
            waitFor("the list", () -> midlet.canvas == null);
        }
        home();
    }

    void waitForBook() throws Exception {
        // The book is ready once its text is laid out and its panel is closed.
        waitFor("the book", () -> midlet.canvas != null && current().getItem(0) == midlet.canvas
                && field(midlet.canvas, "pageText") != null && !(Boolean) field(midlet.canvas, "isPanelOpen"));
        settle();
        canvas = midlet.canvas;
        text = (Paragraph) field(canvas, "pageText");
    }

    void waitForLine(int line) throws Exception {
        // currentPage counts from 1: a line of 2 × page lines belongs to page 3.
        waitFor("line " + line, () -> text.getCurrentLine() == line
                && (Integer) field(canvas, "currentPage") == line / text.getPageLines() + 1);
    }

    void tap(int y) {
        // An x of 120 is the middle of the 240-px-wide screen that Phone starts.
        AppController.getCanvas(controller()).pointerPressed(120, y);
    }

    /** Opens the book of a file made here, beside the test classes, as the list opens an entry. */
    void openMade(String name, String content) throws Exception {
        // The file goes in a "files" folder beside broken.xml on the class path. It is opened
        // through an ItemView, as picking it from the list would.
        File folder = new File(new File(getClass().getResource("/broken.xml").toURI()).getParentFile(), "files");
        folder.mkdir();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        FileBrowser browser = (FileBrowser) field(midlet, "reader");
        new ItemView(name, name, false, new FileEntry(99, -1, name, name, null), browser).openArticle();
    }

    @Test
    public void openingABookShowsItsFirstPageInTheNightFont() throws Exception {
        open(1);
        waitForBook();
        waitForLine(0);
        // The page count is the line count divided by the lines per page, rounded up. For 25 lines
        // at 10 a page, that is (25 + 9) / 10 = 3.
        assertEquals((text.getLineCount() + text.getPageLines() - 1) / text.getPageLines(), field(canvas, "pageCount"));
        assertTrue((Integer) field(canvas, "pageCount") > 2);
        // A busy value of 0 means the loading sign is gone.
        assertEquals(0, field(controller(), "busy"));
        assertSame(BitmapFont.getInstance("/trado28WH"), MReader.bitMapFont);
    }

    @Test
    public void keysAndTapsTurnThePagesWithinTheBook() throws Exception {
        open(1);
        waitForBook();
        int page = text.getPageLines();
        // RIGHT on the first page does not move, and the LEFT after it turns forward a page.
        press(RIGHT);
        press(LEFT);
        waitForLine(page);
        // DOWN turns forward and UP turns back.
        press(DOWN);
        waitForLine(2 * page);
        press(UP);
        waitForLine(page);
        // A tap low on the screen turns forward, and a tap near the top turns back.
        tap(300);
        waitForLine(2 * page);
        tap(20);
        waitForLine(page);
        press(RIGHT);
        waitForLine(0);
        // This is the first line of the last page. LEFT there does not move, and RIGHT goes back
        // one page.
        int last = (text.getLineCount() - 1) / page * page;
        while (text.getCurrentLine() < last) {
            int line = text.getCurrentLine();
            press(LEFT);
            waitForLine(line + page);
        }
        press(LEFT);
        press(RIGHT);
        waitForLine(last - page);
    }

    @Test
    public void fireStarZeroFiveAndTheMiddleBandToggleThePanel() throws Exception {
        open(1);
        waitForBook();
        Form form = current();
        // The codes 42, 48 and 53 are '*', '0' and '5'. The keys alternate the panel between open
        // and closed, so the fifth key leaves it open.
        int[] keys = {FIRE, FIRE, 42, 48, 53};
        for (int i = 0; i < keys.length; i++) {
            boolean open = i % 2 == 0;
            press(keys[i]);
            waitFor("the panel " + open, () -> form.barHidden != open && (Boolean) field(canvas, "isPanelOpen") == open);
        }
        // A tap in the middle band of the 320 px screen closes the panel again.
        tap(160);
        waitFor("the panel closed", () -> form.barHidden);
    }

    @Test
    public void backClosesTheBookAndShowsItsList() throws Exception {
        openStories();
        open(12);
        waitForBook();
        // FIRE opens the panel, and SOFT_LEFT then closes the book back to its list.
        press(FIRE);
        settle();
        press(SOFT_LEFT);
        waitForList(STORIES);
        assertEquals(null, midlet.canvas);
    }

    @Test
    public void aBookOfMoreThan200LinesPagesToItsEnd() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 250; i++) {
            // There are 250 lines, each ending in a newline, so the book lays out 251 lines.
            lines.append("\u0633\u0637\u0631 ").append(i).append('\n');
        }
        openMade("long.txt", lines.toString());
        waitForBook();
        assertEquals(251, text.getLineCount());
        // The loop pages forward until the last page is reached, and it must never skip a page.
        while (text.getCurrentLine() + text.getPageLines() < text.getLineCount()) {
            int line = text.getCurrentLine();
            press(LEFT);
            waitForLine(line + text.getPageLines());
        }
    }

    @Test
    public void anEmptyOrMissingBookLeavesTheListUsable() throws Exception {
        Form list = current();
        // An empty file still gets a canvas, and the loading sign still has to go.
        openMade("empty.txt", "");
        waitFor("the loading sign to go", () -> (Integer) field(controller(), "busy") == 0 && midlet.canvas != null);
        new ItemView("x", "missing.txt", false, new FileEntry(98, -1, "x", "missing.txt", null),
                (FileBrowser) field(midlet, "reader")).openArticle();
        settle();
        waitFor("the loading sign to go", () -> (Integer) field(controller(), "busy") == 0);
        // A missing file leaves the list as the current form.
        assertSame(list, current());
        ReaderCanvas unopened = new ReaderCanvas(list);
        // An unopened canvas is run directly on this thread and must leave busy at 0.
        unopened.open("file:///", 0, false);
        unopened.run();
        assertEquals(0, field(controller(), "busy"));
        // The list must still open folders afterwards.
        open(3);
        waitForList(4, 30);
    }

    int[] glyphs(String line) throws Exception {
        // charIndices holds one glyph index per laid-out character.
        return (int[]) field(MReader.bitMapFont.layoutText(line), "charIndices");
    }

    /** @return the glyphs of each character alone */
    int[] each(String line) throws Exception {
        int[] glyphs = new int[line.length()];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = glyphs(line.substring(i, i + 1))[0];
        }
        return glyphs;
    }

    @Test
    public void theFontPutsDigitsInReadingOrderAndLowercases() throws Exception {
        // Each character's glyph in typed order matches the layout of the same text with each
        // digit run reversed. This shows that layoutText reverses runs of digits.
        assertTrue(Arrays.equals(each("\ufe8f327 x21"), glyphs("\ufe8f723 x12")));
        // Upper and lower case share glyphs. A character with no glyph gets -1 and adds no width,
        // while widths add up letter by letter.
        assertTrue(Arrays.equals(glyphs("ABC"), glyphs("abc")));
        assertNotEquals(-1, glyphs("a")[0]);
        assertEquals(-1, glyphs("\u00e9")[0]);
        BitmapFont font = MReader.bitMapFont;
        assertEquals(font.measureWidth("a") + font.measureWidth("b"), font.measureWidth("ab"));
        assertEquals(font.measureWidth("a"), font.measureWidth("a\u00e9"));
    }

    @Test
    public void glyphsAreClippedToTheirCellNotFilled() throws Exception {
        // The glyphs are drawn in red on a white image one line high.
        Image image = Image.create(100, MReader.bitMapFont.getLineHeight(), 0xFFFFFF);
        Painter g = image.getGraphics();
        g.setColor(0xFF0000);
        MReader.bitMapFont.layoutText("a b").drawLines(100, 0, g);
        int[] pixels = new int[100 * image.getHeight()];
        image.image.getRGB(pixels, 0, 100, 0, 0, 100, image.getHeight());
        // No pixel may be pure red. Drawing must therefore not fill a glyph's cell with the
        // current color.
        for (int i = 0; i < pixels.length; i++) {
            assertFalse("a glyph cell was filled", (pixels[i] & 0xFFFFFF) == 0xFF0000);
        }
    }
}
