/**
 * Places the items of a container.
 */
public abstract class LayoutManager {
    /** Sets the position, and where needed the size, of every item. */
    public abstract void arrangeItems(Registry container);

    /** @return the size the items need */
    public abstract Dimension measure(Registry container);
}
