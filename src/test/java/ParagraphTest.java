/*
 * Tests Paragraph's wrapping and paging without the emulator, using a font of two glyphs. "a" is a
 * letter 10 wide, a space is 5 wide, and any other character becomes glyph -2, which the texts
 * here use as a line break.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The wrapping and paging a book rests on. */
public class ParagraphTest {
    static final short[] ADVANCES = {0, 10};
    static final byte[] WIDTHS = {10, 5};

    /** Glyph 0 is a letter 10 wide, glyph 1 the space, 5 wide; "a" a letter, " " a space, "|" a line break. */
    static Paragraph paragraph(String text) {
        int[] glyphs = new int[text.length()];
        for (int i = 0; i < glyphs.length; i++) {
            char c = text.charAt(i);
            glyphs[i] = c == 'a' ? 0 : c == ' ' ? 1 : -2;
        }
        return new Paragraph(null, glyphs, new boolean[glyphs.length], ADVANCES, WIDTHS, 10, true, 1, 1, true);
    }

    static String lines(int count) {
        // The count lines are joined by breaks, so lines(3) is "a|a|a".
        StringBuilder text = new StringBuilder("a");
        for (int i = 1; i < count; i++) {
            text.append("|a");
        }
        return text.toString();
    }

    @Test
    public void linesWrapAtTheLastSpaceThatFits() {
        // At width 70, "aaa aaa" is 30 + 5 + 30 = 65 and fits, but the third word does not. That
        // gives "aaa aaa", "aaa" and "aa": 3 lines.
        Paragraph text = paragraph("aaa aaa aaa|aa");
        text.layout(70, 70, 100, 2, -1);
        assertEquals(3, text.getLineCount());
        // At width 30, each word takes a line, giving 4 lines.
        text.layout(30, 30, 100, 2, -1);
        assertEquals(4, text.getLineCount());
        // At width 200, the first part is 100 wide and fits whole, giving 2 lines.
        text.layout(200, 200, 100, 2, -1);
        assertEquals(2, text.getLineCount());
    }

    @Test
    public void aPageHoldsTheLinesThatFitItsHeight() {
        Paragraph text = paragraph(lines(20));
        text.layout(100, 100, 50, 2, -1);
        assertEquals(4, text.getPageLines());
        // A page 50 high holds 4 lines, while 46 holds only 3.
        text.layout(100, 100, 46, 2, -1);
        assertEquals(3, text.getPageLines());
    }

    @Test
    public void pagesStopAtTheFirstAndTheLastWhateverTheLength() {
        // Line counts of 15, 195 and 250 include some above 200.
        for (int count : new int[] {15, 195, 250}) {
            Paragraph text = paragraph(lines(count));
            // A height of 120 gives 10 lines a page, as the expected values below assume.
            text.layout(100, 100, 120, 2, -1);
            assertEquals(count, text.getLineCount());
            text.previousPage();
            assertEquals(0, text.getCurrentLine());
            for (int i = 0; i < count; i++) {
                text.nextPage();
            }
            // Paging forward stops on the last page. For 250 lines that page starts at 240, and
            // one page back is 230.
            assertEquals((count - 1) / 10 * 10, text.getCurrentLine());
            text.previousPage();
            assertEquals((count - 1) / 10 * 10 - 10, text.getCurrentLine());
        }
    }
}
