/**
 * Places a container's items in rows. arrangeItems walks the items in order, clamps each one to
 * the inner area, and starts a new row when the next item would reach the inner right edge. Each
 * finished row goes to shiftItems, which adds the row offset and settles the row's top. In
 * right-to-left containers the x positions are mirrored across the inner width. measure estimates
 * a preferred size by adding up item widths and heights in the same order, and alignment chooses
 * the offset that shiftItems adds.
 */
public final class WrapLayout extends LayoutManager {

    // 3 moves each row to the far side, 4 centers it
    private int alignment = 1;

    // side indices used for padding and margins: 0 top, 1 left, 2 bottom, 3 right
    public final void arrangeItems(Registry container) {
        Style style = container.getStyle();
        int initialInnerLeft = style.getPadding(container.isRightToLeft(), 1);
        // This is the inner width: the full width less the scrollbar and both paddings. For
        // example, width 240, scrollbar 6 and paddings of 4 and 4 give 226. In right-to-left the
        // start moves by the scrollbar width, to 4 + 6 = 10.
        int innerRight = container.getFullWidth() - container.getScrollBarWidth() - style.getPadding(container.isRightToLeft(), 3) - initialInnerLeft;
        boolean reverse = container.isRightToLeft();
        if (reverse) {
            initialInnerLeft += container.getScrollBarWidth();
        }
        int innerLeft = initialInnerLeft;
        int innerTop = style.getPadding(false, 0);
        Target target;
        Style tStyle;
        int rowHeight = 0, x, y, margins, cap2, lastRowIndex = 0;
        // x and y are the largest width and height an item may take once its margins are removed;
        // y is also capped by the container's maximum height.
        x = innerRight - style.getPadding(container.isRightToLeft(), 1);
        y = container.getFullHeight() - innerTop - style.getPadding(false, 2);
        if (y > container.getMaxHeight()) {
            y = container.getMaxHeight();
        }
        final int count = container.getItemCount();
        for (int i = 0; i < count; i++) {
            target = container.getItem(i);
            tStyle = target.getStyle();
            margins = tStyle.getMargin(false, 0) + tStyle.getMargin(false, 2);
            cap2 = tStyle.getMargin(false, 1) + tStyle.getMargin(false, 3);
            target.setWidth(Math.min(x - cap2, target.getWidth()));
            target.setHeight(Math.min(target.getHeight(), y - margins));
            // In left-to-right, innerLeft equals the left padding only before the first item, so
            // the first item of a row never wraps. An item wraps when its right edge would reach
            // innerRight, not only when it would pass it.
            if ((innerLeft != style.getPadding(container.isRightToLeft(), 1)) && ((innerLeft + target.getWidth()) >= innerRight)) {
                // Flushes the row that ends before item i, with the leftover width as dx; innerTop
                // is still that row's top because it advances only on the next line.
                shiftItems(container, style.getPadding(container.isRightToLeft(), 1), innerTop, innerRight - innerLeft, lastRowIndex, i);
                innerLeft = initialInnerLeft + target.getStyle().getMargin(false, 1);
                innerTop = innerTop + rowHeight;
                if (reverse) {
                    // Mirrors the running offset from the far edge. With innerRight 226, start 10,
                    // left margin 2 and width 50, x is 236 - 2 - 50 = 184, and the result never
                    // drops below the item's left margin.
                    target.setX(Math.max((innerRight + initialInnerLeft) - (innerLeft - initialInnerLeft) - target.getWidth(), tStyle.getMargin(false, 1)));
                } else {
                    target.setX(innerLeft);
                }
                target.setY(innerTop + target.getStyle().getMargin(false, 0));
                // The wrapped item opens the new row, so rowHeight restarts from it instead of
                // taking a max.
                rowHeight = target.getHeight() + target.getStyle().getMargin(false, 0) + target.getStyle().getMargin(false, 2);
                innerLeft = innerLeft + (target.getWidth() + target.getStyle().getMargin(false, 3));
                lastRowIndex = i;
            } else {
                innerLeft = innerLeft + target.getStyle().getMargin(false, 1);
                if (reverse) {
                    target.setX(Math.max((innerRight + initialInnerLeft) - (innerLeft - initialInnerLeft) - target.getWidth(), tStyle.getMargin(false, 1)));
                } else {
                    target.setX(innerLeft);
                }
                target.setY(innerTop + target.getStyle().getMargin(target.isRightToLeft(), 0));
                innerLeft = innerLeft + (target.getWidth() + target.getStyle().getMargin(false, 3));
                // A row's height is its tallest item plus that item's vertical margins.
                rowHeight = Math.max(rowHeight, target.getHeight() + target.getStyle().getMargin(false, 0) + target.getStyle().getMargin(false, 2));
            }
        }
        // align the last row as well
        shiftItems(container, style.getPadding(container.isRightToLeft(), 1), innerTop, innerRight - innerLeft, lastRowIndex, count);
    }

    /**
     * Moves the items of one row by the alignment offset and places them
     * below the row's top.
     */
    private void shiftItems(Registry container, int innerLeft,
            int innerTop, int dx, int lastRowIndex, int index) {
        // Case 3 adds the whole leftover width and case 4 adds half of it, subtracting in
        // right-to-left because those x values were mirrored. Any other alignment adds only the
        // padding passed in. For example, padding 4 and dx 40, centered in left-to-right, add 24
        // to each x.
        switch (alignment) {
            case 3:
                innerLeft = innerLeft + dx;
                break;
            case 4:
                if (container.isRightToLeft()) {
                    innerLeft = innerLeft - (dx / 2);
                } else {
                    innerLeft = innerLeft + (dx / 2);
                }
                break;
        }

        Target target;
        for (int i = lastRowIndex; i < index; i++) {
            target = container.getItem(i);
            target.setX(target.getX() + innerLeft);
            // Every item in the row gets the row's top plus its own top margin.
            target.setY(innerTop + target.getStyle().getMargin(false, 0));
        }
    }

    /**
     * Calculates the preferred size of the layout when wrapping the items
     * into the preferred width of the outer container.
     */
    public final Dimension measure(Registry container) {
        int preferredViewportWidth = container.getPreferredWidth();
        // preferredViewportWidth keeps the value read above, so after a zero the wrap test below
        // never passes and all items count as one line.
        if (preferredViewportWidth == 0) {
            container.computeSize();
        }

        int itemLineWidth;
        int lineHeight;
        int totalWidth;
        int totalHeight;

        itemLineWidth = 0;
        lineHeight = 0;
        totalWidth = 0;
        totalHeight = 0;

        Target target;
        final int count = container.getItemCount();
        Style cStyle = container.getStyle();

        // Only the left and right borders count here; a viewport no wider than them also turns
        // wrapping off.
        final int layoutWidth = cStyle.getBorder(1) + cStyle.getBorder(3);

        for (int index = 0; index < count; index++) {
            target = container.getItem(index);
            // lineHeight tracks the tallest item seen so far, and each wrap adds the wrapping
            // item's height on top. For example, three items 30 high with two wraps give 30 + 30 +
            // 30 = 90.
            lineHeight = Math.max(lineHeight, target.getHeight() + target.getStyle().getMargin(false, 0) + target.getStyle().getMargin(false, 2));
            int itemWidth = target.getWidth() + target.getStyle().getMargin(false, 3) + target.getStyle().getMargin(false, 1);
            itemLineWidth += itemWidth;
            // An item that overflows a line holding others starts a new line, as arrangeItems
            // wraps it; the first item of a line stays on it however wide.
            if (preferredViewportWidth > layoutWidth && itemLineWidth > preferredViewportWidth && itemLineWidth > itemWidth) {
                lineHeight += target.getHeight() + target.getStyle().getMargin(false, 0) + target.getStyle().getMargin(false, 2);
                // The recorded width still includes the item that overflowed. A viewport of 100
                // with two items 60 wide records 120, and the new line then starts at 60.
                totalWidth = Math.max(itemLineWidth, totalWidth);
                itemLineWidth = itemWidth;
            }
        }
        totalHeight = lineHeight;
        totalWidth = Math.max(itemLineWidth, totalWidth);

        // The content size is grown by the left and right padding and by the top and bottom
        // padding.
        return new Dimension(totalWidth + container.getStyle().getPadding(false, 1) + container.getStyle().getPadding(false, 3),
                totalHeight + container.getStyle().getPadding(false, 0) + container.getStyle().getPadding(false, 2));
    }
}
