/**
 * A label with a box that FIRE or a tap ticks and clears.
 */
public final class CheckBox extends Target {
    private final String label;
    private final Font font = Font.create(0, 0, 0);
    private boolean selected;

    public CheckBox(String label) {
        this.label = label;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Only game action 8 toggles the box; other keys are ignored.
     */
    public final void handleKey(int keyCode) {
        if (Settings.getInstance().getGameAction(keyCode) == 8) {
            selected = !selected;
            requestRepaint();
        }
    }

    /**
     * Any tap on the item toggles it, wherever it falls.
     */
    public final void handlePointer(int x, int y) {
        selected = !selected;
        requestRepaint();
    }

    /**
     * Full available width; the height is the font height plus 8 pixels.
     */
    protected final Dimension getPreferredSize() {
        return new Dimension(getMaxWidth(), font.getHeight() + 8);
    }

    /** The box at the right, the label to its left. */
    public final void paint(Painter g) {
        Style style = getStyle();
        if (style.getBackgroundColor() != -1) {
            g.setColor(style.getBackgroundColor());
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }
        // A square box 4 pixels short of the font height, 4 pixels in from the right edge; a 16
        // pixel font gives a 12 pixel box starting 16 pixels from the right.
        int size = font.getHeight() - 4;
        int boxX = getX() + getWidth() - size - 4;
        int boxY = getY() + 6;
        g.setColor(style.getForegroundColor());
        g.drawRect(boxX, boxY, size, size);
        if (selected) {
            // Inset 3 pixels on each side, so a 12 pixel box gets a 6 pixel fill.
            g.fillRect(boxX + 3, boxY + 3, size - 6, size - 6);
        }
        g.setFont(font);
        // The label ends 6 pixels left of the box.
        g.drawString(label, boxX - 6 - font.stringWidth(label), getY() + 4);
    }
}
