/**
 * A label: text that names the item after it.
 */
public final class StringItem extends TextItem {
    public StringItem(String text) {
        // Behaves as a TextItem and takes no focus.
        super(text);
    }
}
