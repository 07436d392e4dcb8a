/*
 * Breaks its text into lines that fit the widget's width less a 2-pixel inset on each side, then
 * uses the line count to size the widget. It paints each line with the alignment of the form the
 * item sits on, over a background only when the style sets one.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text in the system font, wrapped at spaces and at line breaks, aligned as its form is.
 */
public class TextItem extends Target {
    private final String text;
    private final Font font = Font.create(0, 0, 0);

    public TextItem(String text) {
        this.text = text;
    }

    /** Text only shows; the focus passes it by. */
    public final boolean isFocusable() {
        return false;
    }

    /** @return the lines the text takes in the width */
    private Vector wrap(int width) {
        Vector lines = new Vector();
        int start = 0;
        // The <= test lets the text after the last line break count as a paragraph, so empty text
        // or a trailing break still yields an empty line; start then jumps past the end to stop.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            String paragraph = text.substring(start, end < 0 ? text.length() : end);
            String line = "";
            int from = 0;
            // Each space ends a word, so two spaces in a row give an empty word, which is kept
            // with its separating space.
            while (from <= paragraph.length()) {
                int space = paragraph.indexOf(' ', from);
                String word = paragraph.substring(from, space < 0 ? paragraph.length() : space);
                // A word goes on the current line unless the line already holds text and would
                // grow too wide; a word wider than the width alone still fills a line unbroken.
                if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = line.length() == 0 ? word : line + " " + word;
                }
                from = space < 0 ? paragraph.length() + 1 : space + 1;
            }
            lines.addElement(line);
            start = end < 0 ? text.length() + 1 : end + 1;
        }
        return lines;
    }

    protected final Dimension getPreferredSize() {
        // For example, 3 lines in a 14-pixel font give 3 × 14 + 4 = 46, the 4 being the top and
        // bottom insets.
        return new Dimension(getMaxWidth(), wrap(getMaxWidth() - 4).size() * font.getHeight() + 4);
    }

    public final void paint(Painter g) {
        if (getStyle().getBackgroundColor() != -1) {
            g.setColor(getStyle().getBackgroundColor());
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }
        g.setColor(getStyle().getForegroundColor());
        g.setFont(font);
        Form form = getForm();
        int alignment = form == null ? 0 : form.getAlignment();
        Vector lines = wrap(getWidth() - 4);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int free = getWidth() - 4 - font.stringWidth(line);
            int x = alignment == Graphics.LEFT ? 0 : alignment == Graphics.HCENTER ? free / 2 : free;
            g.drawString(line, getX() + 2 + x, getY() + 2 + i * font.getHeight());
        }
    }
}
