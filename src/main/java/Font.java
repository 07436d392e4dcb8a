/**
 * A system font, over the MIDP one.
 */
public final class Font {
    final javax.microedition.lcdui.Font font;

    private Font(javax.microedition.lcdui.Font font) {
        this.font = font;
    }

    /** Face, style and size as in javax.microedition.lcdui.Font. */
    public static Font create(int face, int style, int size) {
        // Every call makes a new wrapper, so two fonts with the same face, style and size are
        // different objects.
        return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public final int charWidth(char ch) {
        return font.charWidth(ch);
    }

    public final int getHeight() {
        return font.getHeight();
    }
}
