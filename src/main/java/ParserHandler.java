import java.util.Vector;

/**
 * Collects the "f" elements of the index into FileEntries: "i" the id, "p" the parent's id, "u"
 * the book's file (none on a folder), the text the name.
 */
public final class ParserHandler {
    private final Vector allItems;
    private StringBuffer text;
    private int id;
    private int parentId;
    private String url;

    public ParserHandler(Vector allItems) {
        this.allItems = allItems;
    }

    public final void startElement(String name, LookupTable attributes) {
        if (name.equals("f")) {
            // Integer.parseInt throws NumberFormatException when "i" or "p" is missing or not a
            // number.
            id = Integer.parseInt(attributes.lookup("i"));
            parentId = Integer.parseInt(attributes.lookup("p"));
            // null on a folder.
            url = attributes.lookup("u");
            text = new StringBuffer();
        }
    }

    public final void characters(String chars) {
        // Text outside an "f" element is dropped.
        if (text != null) {
            text.append(chars);
        }
    }

    public final void endElement(String name) {
        if (name.equals("f")) {
            allItems.addElement(new FileEntry(id, parentId, text.toString(), url, null));
            // Cleared so that text after this element does not join its name.
            text = null;
        }
    }
}
