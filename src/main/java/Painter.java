import javax.microedition.lcdui.Graphics;

/**
 * Draws on a MIDP Graphics. Clip edges are given as left, top, right and bottom.
 */
public final class Painter {
    private final Graphics g;

    public Painter(Graphics g) {
        this.g = g;
    }

    public final void setColor(int rgb) {
        g.setColor(rgb);
    }

    public final void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /** Outlines the rectangle inside its edges. */
    public final void drawRect(int x, int y, int width, int height) {
        // MIDP's drawRect covers width + 1 by height + 1 pixels, so one less keeps the outline
        // within width by height.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** Draws the image with its top left corner at x, y. */
    public final void drawImage(Image image, int x, int y) {
        g.drawImage(image.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws the text with its top left corner at x, y. */
    public final void drawString(String text, int x, int y) {
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void setFont(Font font) {
        g.setFont(font.font);
    }

    public final int clipLeft() {
        return g.getClipX();
    }

    public final int clipTop() {
        return g.getClipY();
    }

    public final int clipRight() {
        // The right and bottom edges are exclusive: x plus width.
        return g.getClipX() + g.getClipWidth();
    }

    public final int clipBottom() {
        return g.getClipY() + g.getClipHeight();
    }

    /** Narrows the clip to its intersection with the rectangle. */
    public final void clipRect(int x, int y, int width, int height) {
        // This can only shrink the clip; setClip() is needed to widen it again.
        g.clipRect(x, y, width, height);
    }

    public final void setClip(int left, int top, int right, int bottom) {
        // MIDP takes a width and height: left 10 and right 50 give a width of 40.
        g.setClip(left, top, right - left, bottom - top);
    }

    /** Moves the origin, and the clip with it. */
    public final void translate(int dx, int dy) {
        // Translations add up; the caller undoes one with the opposite call, as Registry.paint()
        // does.
        g.translate(dx, dy);
    }
}
