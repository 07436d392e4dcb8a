/**
 * Colours and spacing of a widget. Sides are 0 top, 1 left, 2 bottom, 3 right. MReader sets
 * only the colours, so every side has no padding, margin or border.
 */
public final class Style {
    /** -1 paints no background */
    private int backgroundColor = -1;
    /**
     * Black text unless set.
     */
    private int foregroundColor = 0x000000;

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public final int getBackgroundColor() {
        // -1 means no background; an 0xRRGGBB colour is never negative.
        return backgroundColor;
    }

    public final void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public final int getForegroundColor() {
        return foregroundColor;
    }

    public final int getPadding(boolean rtl, int side) {
        // Every side and direction gives 0, so getInset() is always 0 and the content fills the
        // widget.
        return 0;
    }

    public final int getPadding(int side) {
        return 0;
    }

    public final int getMargin(boolean rtl, int side) {
        return 0;
    }

    public final int getBorder(int side) {
        return 0;
    }

    /** Border and padding together: the room between the edge and the content. */
    public final int getInset(boolean rtl, int side) {
        return getBorder(side) + getPadding(rtl, side);
    }
}
