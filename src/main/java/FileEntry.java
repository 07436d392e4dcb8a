/**
 * One entry of the library index: a folder (url null) or a book.
 */
public final class FileEntry {
    public int id;
    public int parentId;
    public String name;
    /** the book's file below "/files/", null for a folder */
    public String url;
    /** the folder the entry was listed in */
    public FileEntry parent;

    public FileEntry(int id, int parentId, String name, String url, FileEntry parent) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.url = url;
        this.parent = parent;
    }
}
