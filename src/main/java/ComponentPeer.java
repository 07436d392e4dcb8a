import javax.microedition.lcdui.Graphics;

/**
 * Paints combo boxes and the rows of a box. Enabled, it also draws the arrow that a pointer taps
 * to open a combo box.
 */
public final class ComponentPeer implements Node {
    private final Font font = Font.create(0, 0, 0);
    private boolean enabled;

    public final Target getTarget() {
        // It paints for a box but is not an item itself.
        return null;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** @return the room beside the text, where the arrow goes */
    public final int getSpacing() {
        return 16;
    }

    final int getRowHeight() {
        return font.getHeight() + 4;
    }

    final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public final Dimension getSize(ComboBox combo) {
        return new Dimension(combo.getMaxWidth(), getRowHeight());
    }

    public final void paint(Painter g, ComboBox combo) {
        int x = combo.getX();
        int y = combo.getY();
        // While enabled, 16 pixels at the right are kept for the arrow.
        int width = combo.getWidth() - (enabled ? getSpacing() : 0);
        Style style = combo.getStyle();
        if (style.getBackgroundColor() != -1) {
            g.setColor(style.getBackgroundColor());
            g.fillRect(x, y, combo.getWidth(), combo.getHeight());
        }
        Object item = combo.getSelectedItem();
        paintRow(g, item == null ? "" : item.toString(), x, y, width, combo.getAlignment(), style.getForegroundColor());
        if (enabled) {
            // a triangle pointing down
            for (int i = 0; i < 5; i++) {
                // Five one-pixel rows 10, 8, 6, 4 and 2 wide, each moved one pixel right and one
                // down, form a triangle centred on the row.
                g.fillRect(x + width + 3 + i, y + getRowHeight() / 2 - 2 + i, 10 - 2 * i, 1);
            }
        }
    }

    /** Paints a row's text, placed by the alignment (Graphics.LEFT, HCENTER or RIGHT; else right). */
    final void paintRow(Painter g, String text, int x, int y, int width, int alignment, int color) {
        int free = width - font.stringWidth(text);
        g.setColor(color);
        g.setFont(font);
        // Left puts the text 2 pixels in; any other alignment but centre puts it 2 pixels from the
        // right. free goes below zero when the text is wider than the row.
        g.drawString(text, x + (alignment == Graphics.LEFT ? 2 : alignment == Graphics.HCENTER ? free / 2 : free - 2), y + 2);
    }
}
