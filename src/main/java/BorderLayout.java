/**
 * Gives the whole container to the item added as "Center".
 */
public final class BorderLayout extends LayoutManager {
    private Target center;

    /**
     * Only the "Center" constraint is kept; a second Center item replaces the first.
     */
    public final void add(String constraint, Target target) {
        if ("Center".equals(constraint)) {
            center = target;
        }
    }

    /**
     * With no center item, nothing is moved or resized.
     */
    public final void arrangeItems(Registry container) {
        if (center != null) {
            int width = container.getContentWidth();
            int height = container.getContentHeight();
            center.setX(0);
            center.setY(0);
            center.setWidth(width);
            center.setHeight(height);
        }
    }

    /**
     * A zero Dimension when no center item is set.
     */
    public final Dimension measure(Registry container) {
        return center == null ? new Dimension() : new Dimension(center.getWidth(), center.getHeight());
    }
}
