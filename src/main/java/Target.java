/**
 * A widget: a rectangle placed in its parent container, which paints itself and takes the keys
 * and taps its form hands on. Coordinates are relative to the parent's content.
 */
public class Target implements Node {
    private int x;
    private int y;
    private int width;
    private int height;
    private Style style;
    private boolean rightToLeft;
    private String name;
    private int alignment;
    /**
     * Set by bind(); null until the widget is placed in a container.
     */
    Registry parent;

    public final Target getTarget() {
        return this;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final Style getStyle() {
        // Made on first use, so getStyle() never returns null.
        if (style == null) {
            style = new Style();
        }
        return style;
    }

    public final void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public final boolean isRightToLeft() {
        return rightToLeft;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /** One of Graphics.LEFT, HCENTER or RIGHT; 0 follows the reading direction. */
    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final int getAlignment() {
        return alignment;
    }

    /** Whether the focus may rest here, so that keys reach it. */
    public boolean isFocusable() {
        return true;
    }

    /** Makes the container the parent of this widget. */
    public final void bind(Registry container) {
        // Only the child's side is set; the container's item list is not changed here.
        parent = container;
    }

    /** @return the form this widget is shown on, or null */
    public final Form getForm() {
        Target target = this;
        // The widget itself counts when it is a Form.
        while (target != null && !(target instanceof Form)) {
            target = target.parent;
        }
        return (Form) target;
    }

    public final PlacedRect getBoundsRect() {
        return new PlacedRect(x, y, width, height);
    }

    /** @return the top of this widget on the screen */
    public final int getAnchorY() {
        // Adds each ancestor's content top and takes off its scroll: parent at 20, content top 0,
        // scrolled 30, y 50 gives 40 on screen.
        return parent == null ? y : parent.getAnchorY() + parent.getContentTop() - parent.scroll + y;
    }

    /** @return the left edge of this widget on the screen */
    public final int getLeft() {
        // Containers scroll only vertically, so unlike getAnchorY() no scroll is taken off.
        return parent == null ? x : parent.getLeft() + x;
    }

    /** @return the width the parent offers, the screen's when there is no parent */
    public final int getMaxWidth() {
        // With no parent this needs Settings.init() to have run.
        return parent == null ? Settings.getInstance().controller.screen.getWidth() : parent.getContentWidth();
    }

    /** @return the height the parent offers, the screen's when there is no parent */
    public final int getMaxHeight() {
        return parent == null ? Settings.getInstance().controller.screen.getHeight() : parent.getContentHeight();
    }

    /** Asks the display to paint again. */
    public final void requestRepaint() {
        Settings.getInstance().controller.repaint();
    }

    protected Dimension getPreferredSize() {
        return new Dimension();
    }

    public int getPreferredWidth() {
        return getPreferredSize().getWidth();
    }

    /** Paints the widget at its place in the parent's content. */
    public void paint(Painter g) {
    }

    public void keyPressed(int keyCode) {
        // Every press goes on to handleKey(), which subclasses override.
        handleKey(keyCode);
    }

    public void handleKey(int keyCode) {
    }

    /** A tap, at x, y inside the widget. */
    public void handlePointer(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void focusGained(Target previous) {
    }

    public void focusLost(Target next) {
    }
}
