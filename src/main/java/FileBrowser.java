import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xml.sax.InputSource;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileBrowser implements Runnable {
    public boolean fromResources;      // load the index from the JAR resources
    public String currentPath;         // FS path of current folder
    public String baseUrl;             // file:///<root>mreader/
    private boolean shouldRender = true;

    private FileConnection connection;
    public MReader reader;

    private Image dirIcon;
    private Image fileIcon;

    private String resourcePath;
    public String fileUrl;

    private FileEntry currentItem;
    private FileEntry pendingItem;
    private Vector allItems;           // all entries read from the index
    private FileEntry[] folderItems;   // entries for current folder
    private Vector viewItems;          // items shown in UI (entries + page links)

    private int folderCount;
    private int pageCount;
    private int pageIndex;
    private int pageSize;              // page size from settings

    public Thread worker;
    public Form screen;
    private boolean refreshRequested;

    public FileBrowser(MReader reader, String indexResourcePath, boolean readFromResources) {
        this.viewItems = new Vector(10);
        this.pageIndex = 0;
        this.pageSize = Integer.parseInt(MReader.listSize);
        this.screen = new Form();
        this.refreshRequested = false;

        this.fromResources = readFromResources;
        this.resourcePath = indexResourcePath;
        this.reader = reader;

        this.dirIcon = this.loadImage("icons/dir.png");
        this.fileIcon = this.loadImage("icons/file.png");
    }

    /* Target folder to load */
    public final void setPendingItem(FileEntry entry) {
        this.pendingItem = entry;
    }

    /**
     * With the index, a missing target or one whose parentId and id are both -1 becomes a
     * synthetic root with id -1, so the root listing shows every entry whose parentId is -1.
     */
    public final void run() {
        FileEntry target = null;

        if (this.fromResources) {
            if (this.pendingItem == null || (this.pendingItem.parentId == -1 && this.pendingItem.id == -1)) {
                target = new FileEntry(-1, -1, "", "", null);
            } else {
                target = this.pendingItem;
            }

            this.currentItem = target;
            this.buildIndex(target);
        } else {
            this.listEntries(this.pendingItem);
        }
    }

    /* Start worker thread to load folder */
    public final void startLoad(FileEntry entry) {
        // A request made while a worker is still alive is dropped, not queued, so pendingItem
        // keeps the value of the running load.
        if (this.worker == null || !this.worker.isAlive()) {
            this.pendingItem = entry;
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * Enumerates files and folders from the selected file system location, which is the
     * mreader folder for the FileBrowser
     *
     * @param entry is the instance of FileEntry, which is equivalent to the book details
     *              like name, page, URL etc
     */
    private void listEntries(FileEntry entry) {

        boolean mreaderFolderExists = false;
        Enumeration roots = null;
        String selectedRootVolume = null;

        // Check if the mreader folder exists or not. So first we get here the list of all file systems
        if (entry == null) {
            // Roots are tried in the order the registry gives them; the first that has an mreader
            // directory wins, and its connection stays open for the list() call below.
            roots = FileSystemRegistry.listRoots();

            while (roots.hasMoreElements()) {
                selectedRootVolume = (String) roots.nextElement();

                try {
                    // open fileconnection as read only
                    this.connection = (FileConnection) Connector.open("file:///" + selectedRootVolume + "mreader/",
                            Connector.READ);

                    if (connection.isDirectory()) {
                        mreaderFolderExists = true;
                        break;
                    }
                    connection.close();
                } catch (Exception e) {
                    // try the next root
                }
            }

            // If the mreader folder does not exist, then simply show an alert dialog which notifies that
            // the folder does not exist
            if (!mreaderFolderExists) {
                AlertScreen alert = new AlertScreen("Books Folder not found");
                Command okCmd = new Command("Ok");
                alert.addCommand(okCmd);
                alert.setModal(true);
                alert.setAlignment(4);
                alert.append(new TextItem("mreader folder does not exist. Please "
                        + "create a folder in your memory card or your local phone "
                        + "storage. Then add books to it."));
                alert.show();

            }
        }

        Enumeration files = null;

        // a selected entry is listed from the index instead of the file system
        if (entry != null) {
            this.currentItem = entry;
            this.buildIndex(this.currentItem);
            return;
        }

        try {

            // enumerate all the files and folders under the selected folder
            // so if the selected folder is mreader under memory card lets say, the enumeration
            // will return all existing folders and files
            files = this.connection.list();

        } catch (Exception e) {
            return;
        }

        this.viewItems.removeAllElements();

        // traverse through all the files/folders which are enumerated above
        while (files.hasMoreElements()) {
            String fileName = (String) files.nextElement();
            // Each entry's URL is the root's mreader folder plus the file name plus resourcePath
            // without its first character.
            this.baseUrl = "file:///" + selectedRootVolume + "mreader/";

            this.viewItems.addElement(new FileItem(fileName, "file:///"
                    + selectedRootVolume + "mreader/" + fileName
                    + this.resourcePath.substring(1), this));
        }

        try {
            this.connection.close();
        } catch (IOException e) {
        }

        this.buildMenu();
    }

    /**
     * Read the index from the resources or the file and add all the folders and file
     * information to a storage Vector named "allItems"
     */
    private void buildIndex(FileEntry entry) {
        KXmlParser reader = new KXmlParser();

        // The index is parsed only once; later calls reuse allItems until clear() sets it to null.
        if (this.allItems == null) {
            this.allItems = new Vector();
            try {
                if (this.fromResources) {
                    reader.setInput(new InputStreamReader(
                            this.getClass().getResourceAsStream(
                                    this.resourcePath), "UTF-8"));
                } else {
                    this.connection = (FileConnection) Connector.open(this.fileUrl, Connector.READ);
                    InputStream in = this.connection.openInputStream();
                    reader.setInput(new InputStreamReader(in, "UTF-8"));
                }

                // Move to the root element
                reader.nextTag();

                // The index must be a "root" element holding "f" elements; each gives page "p", id
                // "i" and url "u" attributes, and its text is the name.
                reader.require(2, null, "root");

                while (reader.nextTag() == 2) {
                    reader.require(2, null, "f");
                    // A non-numeric "p" or "i" throws and sends control to the fallback parser
                    // below.
                    int nextPageIndex = Integer.parseInt(reader.getAttributeValue("", "p"));
                    int nextItemIndex = Integer.parseInt(reader.getAttributeValue("", "i"));
                    String nextItemPath = reader.getAttributeValue("", "u");
                    allItems.addElement(new FileEntry(nextItemIndex, nextPageIndex, reader.nextText(), nextItemPath, null));
                    reader.require(3, null, "f");
                }
                reader.require(3, null, "root");

            } catch (Exception e) {
                ParserFactory factory = new DefaultParserFactory();
                try {
                    // This runs when reading with the pull parser fails;
                    // the same index is parsed again with the fallback parser

                    allItems.removeAllElements();
                    factory.provide().parse(new InputSource(new InputStreamReader(
                                    this.fromResources ? this.getClass().getResourceAsStream(
                                            this.resourcePath) : Connector.openInputStream(this.fileUrl), "UTF-8")),
                            new ParserHandler(allItems));

                } catch (Exception e1) {
                    // Both parsers failed, so show both error messages
                    AlertScreen alert = new AlertScreen("Error");
                    Command okCmd = new Command("Ok");
                    alert.addCommand(okCmd);
                    alert.setModal(true);
                    alert.setAlignment(4);

                    alert.append(new TextItem(e.getMessage() + "\n" + e1.getMessage()));
                    alert.show();
                }
            }
        }

        // Counting first sizes folderItems exactly, so the second pass can fill it by index
        // without growing it.
        this.folderCount = 0;

        // count number of entries in this folder
        Enumeration itemEnum = this.allItems.elements();
        while (itemEnum.hasMoreElements()) {
            FileEntry item = (FileEntry) itemEnum.nextElement();

            if (item.parentId == entry.id) {
                this.folderCount++;
            }
        }

        this.folderItems = new FileEntry[this.folderCount];

        int i = 0;

        // store folder items in a separate array (so recreate folderItems array from allItems)
        itemEnum = this.allItems.elements();

        while (itemEnum.hasMoreElements()) {
            FileEntry item = (FileEntry) itemEnum.nextElement();

            // Entries keep index order, and each gets its parent set, which refresh() and
            // openBook() use to return to this folder.
            if (item.parentId == entry.id) {
                folderItems[i++] = item;
                // Remember the parent item, which is the entry
                item.parent = entry;
            }
        }

        // calculate number of pages based on no. of entries and page size
        this.pageCount = (int) Math.ceil((float) this.folderCount / this.pageSize);

        this.renderPage(2);
    }

    /* Build menu items for the given page/direction */
    private void renderPage(int direction) {
        // Directions:
        // 0 = previous page (">>")
        // 1 = next page ("<<")
        // 2 = first page

        this.viewItems.removeAllElements();

        switch (direction) {
            case 2:
                // The first page always starts at entry 0 and shows at most pageSize entries, plus
                // a "<<" link only when there is more than one page.
                this.pageIndex = 0;
                int j = 0;

                // list first set of items
                for (; j < this.pageSize && j < this.folderItems.length; j++) {
                    boolean isFolder = this.folderItems[j].url == null;

                    this.viewItems.addElement(new ItemView(
                            this.folderItems[j].name,
                            this.folderItems[j].url,
                            isFolder,
                            this.folderItems[j], this));
                }

                if (this.pageCount > 1) {
                    this.viewItems.addElement(new PageLink("<<", 1, this));
                }

                break;
            case 1:
                this.pageIndex++;

                // The ">>" link goes first and leads to the previous page; it is shown only when
                // pageIndex is above 0.
                if (this.pageIndex > 0) {
                    this.viewItems.addElement(new PageLink(">>", 0, this));
                }

                int i = 0;

                // The page starts at pageIndex * pageSize; with pageSize 10, page 2 covers entries
                // 20 to 29, and the last page may be shorter.
                for (int offset = this.pageIndex * this.pageSize; i < this.pageSize && offset < this.folderItems.length; offset++) {
                    i++;

                    boolean isFolder = this.folderItems[offset].url == null;

                    this.viewItems.addElement(new ItemView(
                            this.folderItems[offset].name,
                            this.folderItems[offset].url,
                            isFolder,
                            this.folderItems[offset], this));
                }

                // "<<" leads to the next page and appears only before the last page.
                if (this.pageIndex < this.pageCount - 1) {
                    this.viewItems.addElement(new PageLink("<<", 1, this));
                }

                break;
            case 0:
                // This mirrors the next-page case after stepping back one page.
                this.pageIndex--;

                if (this.pageIndex > 0) {
                    this.viewItems.addElement(new PageLink(">>", 0, this));
                }

                int y = 0;

                for (int offset = this.pageIndex * this.pageSize; y < this.pageSize && offset < this.folderItems.length; offset++) {
                    y++;

                    boolean isFolder = this.folderItems[offset].url == null;

                    this.viewItems.addElement(new ItemView(
                            this.folderItems[offset].name,
                            this.folderItems[offset].url,
                            isFolder,
                            this.folderItems[offset], this));
                }

                if (this.pageIndex < this.pageCount - 1) {
                    this.viewItems.addElement(new PageLink("<<", 1, this));
                }

                break;
        }

        this.buildMenu();
    }

    /* Navigate to a specific page, useful from external callers */
    public final void goToPage(int direction) {
        this.renderPage(direction);
    }

    /* Show the parent folder listing */
    public final void refresh() {
        // The flag makes buildMenu show the rebuilt screen with restore() instead of show().
        this.refreshRequested = true;
        if (this.worker == null || !this.worker.isAlive()) {
            this.worker = new Thread(this);
            // The parent of the current folder is loaded; a null parent becomes the index root in
            // run().
            this.pendingItem = this.currentItem == null ? null : this.currentItem.parent;
            this.worker.start();
        }
    }

    /* Reload current folder (used when page size changes in settings) */
    public final void reload() {
        // The new page size is read before the worker starts, so the reloaded folder is paged with
        // it.
        this.pageSize = Integer.parseInt(MReader.listSize);
        if (this.worker == null || !this.worker.isAlive()) {
            this.worker = new Thread(this);
            this.pendingItem = this.currentItem;
            this.worker.start();
        }
    }

    /* Open the book whose entry id is given in dName */
    public final void openBook(int position, String dName) {
        FileEntry selected = null;
        // dName holds the entry id as text; a non-numeric value throws here.
        int targetIndex = Integer.parseInt(dName);

        // find matching FileEntry
        Enumeration entries = this.allItems.elements();
        // If no id matches, selected ends up as the last entry in allItems.
        while (entries.hasMoreElements()) {
            selected = (FileEntry) entries.nextElement();

            if (selected.id == targetIndex) {
                break;
            }
        }

        // With no entries read there is no book to open.
        if (selected == null) {
            return;
        }

        String fileUrl;
        if (this.fromResources) {
            fileUrl = "/files/" + selected.url;
        } else {
            // The last character of currentPath is dropped before "/files/" is added, so "books/"
            // becomes "books/files/...".
            fileUrl = this.baseUrl
                    + this.currentPath.substring(0, this.currentPath.length() - 1)
                    + "/files/" + selected.url;
        }

        // A book opens only when no reader canvas exists.
        if (this.reader.canvas == null) {
            // The folder is rebuilt in the background without being shown, so the list is ready
            // when the reader goes back; buildMenu sets the flag back to true. A worker still
            // running is left to show the folder it is loading.
            if (this.worker == null || !this.worker.isAlive()) {
                this.shouldRender = false;
                this.worker = new Thread(this);
                this.pendingItem = selected.parent;
                this.worker.start();
            }

            Form readerForm = new Form();
            readerForm.addCommand(MReader.cmdBack);
            readerForm.addCommand(MReader.cmdAddBookmark);

            readerForm.setCommandListener(this.reader); // commands are handled by MReader
            readerForm.setScrollable(false);
            readerForm.setLayout(new Layout(2));
            readerForm.getStyle().setBackgroundColor(0);
            readerForm.getFocusedStyle().setBackgroundColor(0xAAAAAA);
            readerForm.getFocusedStyle().setForegroundColor(0xFFFFFF);

            Style footerStyle = new Style();
            footerStyle.setBackgroundColor(0);
            footerStyle.setForegroundColor(0xFFFFFF);
            readerForm.setTitleStyle(footerStyle);
            readerForm.setFontSize(Settings.getInstance().getFontSize());
            readerForm.setLineSpacing(Settings.getInstance().getLineSpacing());

            if (MReader.isTransitionEnabled) {
                readerForm.setTransition(Transition.create(0, false, 1000));
            }

            this.reader.canvas = new ReaderCanvas(readerForm);

            readerForm.append(this.reader.canvas);

            // The canvas receives the id of the entry and the start position, then does its
            // loading on the converter thread started below.
            this.reader.canvas.open(fileUrl, selected.id, this.fromResources, position);

            // Load the book on its own thread
            Thread converterThread = new Thread(this.reader.canvas);
            converterThread.start();
        }
    }

    public final Image getDirIcon() {
        return dirIcon;
    }

    public final Image getFileIcon() {
        return fileIcon;
    }

    private Image loadImage(String resourcePath) {
        try {
            Image image = null;
            InputStream in = null;

            // A missing resource or an image that cannot be decoded gives null, so either icon may
            // be null.
            if ((in = this.getClass().getResourceAsStream(resourcePath)) == null) {
                return null;
            }

            image = Image.fromStream(in);
            in.close();

            return image;
        } catch (IOException io) {
            System.out.println("Cannot load Image");
        }

        return null;
    }

    private void buildMenu() {
        // add all items to the screen
        this.screen.closeMenu();
        this.screen = new Form();
        this.screen.addCommand(MReader.cmdBackList); //  events are forwarded to this.reader
        this.screen.addCommand(MReader.cmdHome);
        this.screen.addCommand(MReader.cmdExit);
        this.screen.addCommand(MReader.cmdAbout);
        this.screen.addCommand(MReader.cmdOption);
        this.screen.addCommand(MReader.cmdGoToBookmark);

        this.screen.setCommandListener(this.reader); // MReader handles the commands
        this.screen.setRightToLeft(true);
        this.screen.setLayout(new Layout(2));
        this.screen.setFontSize(Settings.getInstance().getFontSize());
        this.screen.setLineSpacing(Settings.getInstance().getLineSpacing());

        this.screen.getStyle().setBackgroundColor(0);
        this.screen.getFocusedStyle().setBackgroundColor(0xD4E3FF);

        Style formStyle = new Style();
        if (MReader.dayMode) {
            formStyle.setBackgroundColor(0xFFFFD4);
            formStyle.setForegroundColor(0x000000);
        } else {
            formStyle.setBackgroundColor(0);
            formStyle.setForegroundColor(0xFFFFFF);
        }

        this.screen.setTitleStyle(formStyle);
        Enumeration menuItems = this.viewItems.elements();

        // viewItems holds entries and page links in display order, and each one becomes a screen
        // item.
        while (menuItems.hasMoreElements()) {
            MenuItem menuItem = (MenuItem) menuItems.nextElement();
            this.screen.append(menuItem);
        }

        if (MReader.isTransitionEnabled) {
            this.screen.setTransition(Transition.create(0, false, 1000));
        }

        if (this.shouldRender) {
            if (this.refreshRequested) {
                this.refreshRequested = false;
                this.screen.restore();
            } else {
                this.screen.show();
            }
        } else {
            this.shouldRender = true;
        }
    }

    public final void clear() {
        if (this.allItems != null) {
            this.allItems.removeAllElements();
            this.allItems = null;
        }
    }
}
