import java.util.Hashtable;
import java.util.Vector;

/**
 * A container of widgets, placed by its layout (a WrapLayout unless set). It also keeps, for each
 * container, the transitions running in it.
 */
public class Registry extends Target {
    /** container -> Vector of its running transitions */
    private static Hashtable registrations = new Hashtable();

    private final Vector items = new Vector();
    LayoutManager layout = new WrapLayout();
    /** how far the content is scrolled up */
    int scroll;
    /** the items stand where the layout put them */
    boolean laidOut;

    public final void append(Target target) {
        items.addElement(target);
        target.bind(this);
        // Any change to the items makes the next refresh() size and place them again.
        laidOut = false;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final Target getItem(int index) {
        return (Target) items.elementAt(index);
    }

    public final void setLayout(LayoutManager layout) {
        this.layout = layout;
        laidOut = false;
    }

    /** Puts next in the place of current, or adds it when current is not here. */
    public final void unbind(Target current, Target next) {
        int index = items.indexOf(current);
        if (index < 0) {
            append(next);
        } else {
            // current keeps its parent field; only next is bound here.
            items.setElementAt(next, index);
            next.bind(this);
            laidOut = false;
        }
    }

    /** Gives every item its preferred size. */
    public final void computeSize() {
        for (int i = 0; i < items.size(); i++) {
            Target target = getItem(i);
            // Nested containers size their own items first, so their measure() sees final sizes.
            if (target instanceof Registry) {
                ((Registry) target).computeSize();
            }
            Dimension size = target.getPreferredSize();
            target.setWidth(size.getWidth());
            target.setHeight(size.getHeight());
        }
    }

    /** Sizes the items and lays them out, unless that is done since the last change. */
    public void refresh() {
        // Other changes, such as a new screen size, are not seen until laidOut is cleared.
        if (!laidOut) {
            computeSize();
            // arrangeItems() may narrow the widths computeSize() set, so it must run after it.
            layout.arrangeItems(this);
            laidOut = true;
        }
    }

    protected Dimension getPreferredSize() {
        return layout.measure(this);
    }

    /** The width the items wrap into: this container's own. */
    public final int getPreferredWidth() {
        return getWidth();
    }

    public final int getFullWidth() {
        return getWidth();
    }

    public final int getFullHeight() {
        return getContentHeight();
    }

    /** No scroll bar is drawn, so it takes no room. */
    public final int getScrollBarWidth() {
        return 0;
    }

    public int getContentWidth() {
        return getWidth();
    }

    public int getContentHeight() {
        return getHeight();
    }

    /** @return where the items start below the top edge */
    int getContentTop() {
        return 0;
    }

    /** Paints the items that show in the content area. */
    public void paint(Painter g) {
        int top = getContentTop();
        int height = getContentHeight();
        // Saved so the caller's clip comes back whole, since clipRect() can only narrow it.
        int left = g.clipLeft(), clipTop = g.clipTop(), right = g.clipRight(), bottom = g.clipBottom();
        g.clipRect(0, top, getWidth(), height);
        // Items' y is relative to the content; moving the origin by top minus scroll puts content
        // row scroll at the top of the content area. With top 0 and scroll 30, an item at y 40
        // paints at 10.
        g.translate(0, top - scroll);
        for (int i = 0; i < items.size(); i++) {
            Target target = getItem(i);
            // Only items overlapping rows scroll to scroll + height are painted.
            if (target.getY() + target.getHeight() > scroll && target.getY() < scroll + height) {
                target.paint(g);
            }
        }
        // Undoes the translation exactly before the clip is restored.
        g.translate(0, scroll - top);
        g.setClip(left, clipTop, right, bottom);
    }

    public static Vector getRegistrations(Registry container) {
        // null when nothing is kept for the container.
        return (Vector) registrations.get(container);
    }

    public static void put(Registry container, Vector transitions) {
        // Replaces any list already kept; the static table keeps the container reachable while it
        // has an entry.
        registrations.put(container, transitions);
    }
}
