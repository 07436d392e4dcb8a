import java.util.Vector;

/**
 * The items of a box and the selected one, which boxes showing the same model share. Changes
 * are told to the listening box.
 */
public final class Model {
    private final Vector items = new Vector();
    /**
     * -1 while nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * One box listens; setting another replaces the first.
     */
    private Box listener;

    public final void setListener(Box listener) {
        this.listener = listener;
    }

    public final void addItem(Object item) {
        items.addElement(item);
        if (listener != null) {
            // Only the new item's index is reported as added; the removed list is always empty
            // here.
            listener.onItemsChanged(new int[] {items.size() - 1}, new int[0]);
        }
    }

    public final int size() {
        return items.size();
    }

    public final Object getItem(int index) {
        return items.elementAt(index);
    }

    public final int indexOf(Object item) {
        return items.indexOf(item);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index is stored as given, without a check against size().
     */
    public final void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        if (listener != null) {
            // Told even when the index is unchanged; the old index may be -1.
            listener.onSelectionChanged(new int[] {index}, new int[] {old});
        }
    }
}
