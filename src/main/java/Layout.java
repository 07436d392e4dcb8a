/**
 * Stacks the items top to bottom at the left edge, each as wide as it asks (at most the
 * container's width), with a gap between them.
 */
public final class Layout extends LayoutManager {
    private final int gap;

    public Layout(int gap) {
        this.gap = gap;
    }

    public final void arrangeItems(Registry container) {
        int y = 0;
        for (int i = 0; i < container.getItemCount(); i++) {
            Target target = container.getItem(i);
            // Widths are held to the container's content width but heights are not, so a tall item
            // can run past the bottom.
            target.setWidth(Math.min(target.getWidth(), container.getContentWidth()));
            target.setX(0);
            target.setY(y);
            y += target.getHeight() + gap;
        }
    }

    public final Dimension measure(Registry container) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < container.getItemCount(); i++) {
            Target target = container.getItem(i);
            width = Math.max(width, target.getWidth());
            // The gap falls only between items: three items 10 high with a gap of 2 measure 34.
            height += (i > 0 ? gap : 0) + target.getHeight();
        }
        return new Dimension(width, height);
    }
}
