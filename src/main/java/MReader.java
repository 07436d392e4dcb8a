/*
 * Acts as the MIDlet entry point. startApp restores display options from a preferences store,
 * loads the bitmap font that matches the theme, and starts a FileBrowser on a background thread.
 * actionPerformed then handles menu commands by their id. Options are kept as a short digit string
 * under one key and decoded into the static fields dayMode, isTransitionEnabled and listSize; the
 * options form edits these and writes them back before asking the browser to reload. The back and
 * add-bookmark commands dereference canvas, and save reads the options form's widgets, so those
 * commands assume the canvas or form already exists.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class MReader extends MIDlet implements CommandListener {

    public static BitmapFont bitMapFont;
    /**
     * The numbers 0 to 9 given to these commands match the cases of actionPerformed. cmdBack and
     * cmdBackList share a label but carry 1 and 6, so one restores the browser screen and the
     * other calls refresh.
     */
    public static Command cmdExit = new Command("خروج", 0);
    public static Command cmdBack = new Command("رجوع", 1);
    public static Command cmdBackList = new Command("رجوع", 6);
    public static Command cmdAbout = new Command("عن", 2);
    public static Command cmdHome = new Command("الجذر", 3);
    public static Command cmdAddBookmark = new Command("أضف علامة", 4);
    public static Command cmdGoToBookmark = new Command("أذهب الى العلامة", 5);
    public static Command cmdOption = new Command("خيارات", 7);
    public static Command cmdSave = new Command("حفظ", 8);
    public static Command cmdCancel = new Command("إلغاء", 9);
    public ReaderCanvas canvas;
    /**
     * Picks the bookmark keys without a path prefix and the pending FileEntry with -1 ids;
     * startApp sets it to true on each start.
     */
    public static boolean internalReading = true;
    /**
     * The theme in force when the options form opened; save compares it with the new choice to
     * decide whether to swap fonts.
     */
    private boolean modeWantedDay;
    public static boolean dayMode = false;
    public static boolean isTransitionEnabled = true;
    public static String listSize = "10";
    public static final int BLACK = 0x000000;
    public static final int WHITE = 0xffffff;
    public static final int BLUE = 0x0000ff;
    public static final int LIGHT_GRAY = 0xaaaaaa;
    public static final int DARK_GRAY = 0x555555;
    public static final int dayBackColor = 0xffffd4;
    public static final int nightBackColor = 0x000000;
    public static final int dayRowSBColor = 0xd4e3ff;
    public static final int dayRowBColor = 0xffffd4;
    public static final int nightRowSBColor = 0xaaaaaa;
    public static final int nightRowBColor = 0x555555;
    /**
     * Holds both the option string and the bookmarks; it is opened once in startApp, and any
     * exception from that is ignored.
     */
    private Preferences modePersistence;
    // chars 0-1: theme, 2: transitions on/off, 3 on: list size
    private StringBuffer modeBits = new StringBuffer("00110");
    /**
     * The modeBits string, five characters or six with a list size of 100, is stored under this key.
     */
    private String dayModeKey = "op";
    /**
     * Bookmark keys, used bare when reading internally, or appended to the browser's current path
     * otherwise so that each path keeps its own bookmark.
     */
    private String lineKeySuffix = "_l";
    private String fileKeySuffix = "_f";
    private FileBrowser reader;
    private Form optionsForm;
    private ComboBox modeChoice;
    private CheckBox transitionCheck;
    private ComboBox listSizeChoice;

    public void startApp() {
        Settings.init(this);
        try {
            modePersistence = new Preferences("preferences");
        } catch (Exception exc) {
        }
        internalReading = true;

        try {
            // Any exception from here on, such as one from a stored string that is too short,
            // stops decoding at that point. Values already decoded are kept, and the rest keep
            // their static defaults.
            modeBits = new StringBuffer(modePersistence.get(dayModeKey));
            char modeChar = modeBits.charAt(0);
            char previousDayModeChar = modeBits.charAt(1);
            // Char 0 must be '0' for the theme to change; char 1 then selects day ('0') or night
            // ('1'). Any other pair leaves dayMode as it was, which is false on a first start.
            if (modeChar == '0' && previousDayModeChar == '0') {
                dayMode = true;
            } else if (modeChar == '0' && previousDayModeChar == '1') {
                dayMode = false;
            }
            char transitionChar = modeBits.charAt(2);
            if (transitionChar == '0') {
                isTransitionEnabled = false;
            } else {
                isTransitionEnabled = true;
            }
            // The size is every character from index 3 on. A stored "001100" gives '1', '0' and
            // the tail "0", so listSize is "100"; "00106" gives "06" with an empty tail.
            char firstDigit = modeBits.charAt(3);
            char secondDigit = modeBits.charAt(4);
            StringBuffer sizeBuffer = new StringBuffer();
            sizeBuffer.append(firstDigit);
            sizeBuffer.append(secondDigit);
            sizeBuffer.append(modeBits.toString().substring(5));
            MReader.listSize = sizeBuffer.toString();
        } catch (Exception ex) {
        }
        // The font is loaded only after the theme is decoded, because the day and night themes use
        // different font resources.
        if (dayMode) {
            bitMapFont = BitmapFont.getInstance("/trado28BL");
        } else {
            bitMapFont = BitmapFont.getInstance("/trado28WH");
        }

        reader = new FileBrowser(this, "/files/schema.xml", internalReading);
        reader.screen.setRightToLeft(true);
        reader.screen.setScrollable(true);
        if (Settings.getInstance().hasPointerEvents()) {
            Theme.getInstance().getRenderer().setEnabled(true);
        }
        // A Thread can run only once, so the home command builds a new one each time. The pending
        // item is set before start so that the thread sees it when it begins.
        Thread backThread = new Thread(reader);
        if (internalReading) {
            reader.setPendingItem(new FileEntry(-1, -1, "", "", null));
        } else {
            reader.setPendingItem(null);
        }
        backThread.start();
    }

    /**
     * Dispatches on the command id; an id with no matching case does nothing.
     */
    public void actionPerformed(ObjectHolder c) {
        Command command = c.getCommand();
        switch (command.getId()) {
            case 0:
                notifyDestroyed();
                break;
            case 1:
                // Releases the reading canvas and drops the reference before the browser screen
                // returns; canvas must be non-null here.
                canvas.release();
                canvas = null;
                reader.screen.restore();
                break;
            case 2:
                // Memory figures are divided by 1024 to show kilobytes; for example, 2097152 bytes
                // is shown as 2048.
                Runtime runtime = Runtime.getRuntime();
                AlertScreen alertScreen = new AlertScreen("عن");
                alertScreen.addCommand(new Command("Ok"));
                alertScreen.setModal(true);
                alertScreen.setAlignment(4);
                TextItem textItem = new TextItem("موبايل ريدر 2.10\n" + // mreader
                        "قارئ ملفات نصية خاصة.\n" + // txt
                        "www.app.example/mreader\n" +
                        "Total Memory:" + String.valueOf(runtime.totalMemory() / 1024L) + "\nFree Memory:" + String.valueOf(runtime.freeMemory() / 1024L));
                alertScreen.append(textItem);
                alertScreen.show();
                break;
            case 3://home
                Thread backThread = new Thread(reader);
                if (internalReading) {
                    reader.setPendingItem(new FileEntry(-1, -1, "", "", null));
                } else {
                    reader.setPendingItem(null);
                }
                backThread.start();
                break;
            case 4: //add Bookmark
                if (internalReading) {
                    // The current line goes under the "_l" key and the entry id under "_f". Going
                    // to the bookmark passes them back to openBook in that order.
                    modePersistence.put(lineKeySuffix, String.valueOf(canvas.getCurrentLine()));
                    modePersistence.put(fileKeySuffix, Integer.toString(canvas.entryId));
                } else {
                    // Prefixing with currentPath keeps one bookmark per path, while the internal
                    // branch always overwrites the same single pair.
                    modePersistence.put(reader.currentPath + lineKeySuffix, String.valueOf(canvas.getCurrentLine()));
                    modePersistence.put(reader.currentPath + fileKeySuffix, Integer.toString(canvas.entryId));
                }
                try {
                    // The confirmation shows only when the save succeeds; a RecordStoreException
                    // skips it without notice.
                    modePersistence.save();
                    AlertScreen alertScreen3 = new AlertScreen("تم إضافة العلامة");
                    alertScreen3.setModal(true);
                    alertScreen3.setAlignment(4);
                    StringItem item = new StringItem("تم");
                    alertScreen3.append(item);
                    // The alert closes itself after 1000 ms.
                    alertScreen3.setTimeout(1000L);
                    alertScreen3.show();
                } catch (RecordStoreException e) {
                }
                break;
            case 5://go to Bookmark
                try {
                    if (internalReading) {
                        // If the stored line does not parse as an int, or anything in the call
                        // throws, the exception is ignored.
                        reader.openBook(Integer.parseInt(modePersistence.get(lineKeySuffix)), modePersistence.get(fileKeySuffix));
                    } else {
                        reader.openBook(Integer.parseInt(modePersistence.get(reader.currentPath + lineKeySuffix)), modePersistence.get(reader.currentPath + fileKeySuffix));
                    }
                } catch (Exception e) {
                }
                break;
            case 6://refresh
                // Reached by cmdBackList, whose number is 6.
                reader.refresh();
                break;
            case 7: //options
                // A new form and new widgets are built each time the form opens and are held in
                // fields so that save (case 8) can read them; save and cancel set them to null
                // again.
                optionsForm = new Form("Options");
                optionsForm.setFullScreen(true);
                optionsForm.setLayout(new Layout(2));
                optionsForm.setCommandListener(this);
                modeWantedDay = dayMode;
                modeChoice = new ComboBox();
                // Every background here uses dayRowSBColor, whatever the current theme.
                optionsForm.getStyle().setBackgroundColor(dayRowSBColor);
                modeChoice.getStyle().setBackgroundColor(dayRowSBColor);
                StringItem strModeItem = new StringItem("السمة");
                strModeItem.getStyle().setBackgroundColor(dayRowSBColor);
                modeChoice.setLabel(strModeItem);
                modeChoice.addItem("Day");
                modeChoice.addItem("Night");
                if (dayMode) {
                    modeChoice.setSelectedItem("Day");
                } else {
                    modeChoice.setSelectedItem("Night");
                }

                transitionCheck = new CheckBox("تفعيل المؤثرات");
                transitionCheck.setSelected(isTransitionEnabled);
                transitionCheck.getStyle().setBackgroundColor(dayRowSBColor);
                StringItem strItem = new StringItem("عدد عناصر القائمة - بعض الأجهزة لاتتحمل اكثر من عشرة");
                strItem.getStyle().setBackgroundColor(dayRowSBColor);

                listSizeChoice = new ComboBox();

                listSizeChoice.setLabel(strItem);
                listSizeChoice.getStyle().setBackgroundColor(dayRowSBColor);
                listSizeChoice.addItem("06");
                listSizeChoice.addItem("07");
                listSizeChoice.addItem("08");
                listSizeChoice.addItem("09");
                listSizeChoice.addItem("10");
                listSizeChoice.addItem("12");
                listSizeChoice.addItem("15");
                listSizeChoice.addItem("20");
                listSizeChoice.addItem("30");
                listSizeChoice.addItem("50");
                listSizeChoice.addItem("100");
                // listSize is decoded from the string that save writes from this list, or is the
                // default "10", so it matches an item exactly, including the leading zero of
                // values such as "06".
                listSizeChoice.setSelectedItem(listSize);

                optionsForm.append(strModeItem);
                optionsForm.append(modeChoice);
                optionsForm.append(transitionCheck);
                optionsForm.append(strItem);
                optionsForm.append(listSizeChoice);
                optionsForm.addCommand(cmdSave);
                optionsForm.addCommand(cmdCancel);
                optionsForm.show();
                break;
            case 8: //save options
                // Reads the widgets built in case 7, so save depends on the form having been
                // opened first.
                String dayModeStr = (String) modeChoice.getSelectedItem();
                if (dayModeStr.equalsIgnoreCase("Day")) {
                    // Char 0 is always written as '0', the value startApp needs before it applies
                    // char 1.
                    modeBits.setCharAt(0, '0');
                    modeBits.setCharAt(1, '0');
                    dayMode = true;
                } else {
                    modeBits.setCharAt(0, '0');
                    modeBits.setCharAt(1, '1');
                    dayMode = false;
                }
                // The fonts are swapped only when the theme changed, and the old font is evicted
                // first. For example, night to day evicts "/trado28WH" and then loads
                // "/trado28BL".
                if (modeWantedDay != dayMode) {
                    if (dayMode) {
                        BitmapFont.evict("/trado28WH");
                        bitMapFont = BitmapFont.getInstance("/trado28BL");
                    } else {
                        BitmapFont.evict("/trado28BL");
                        bitMapFont = BitmapFont.getInstance("/trado28WH");
                    }
                }
                if (transitionCheck.isSelected()) {
                    isTransitionEnabled = true;
                    modeBits.setCharAt(2, '1');
                } else {
                    isTransitionEnabled = false;
                    modeBits.setCharAt(2, '0');
                }

                listSize = (String) listSizeChoice.getSelectedItem();
                // Keeps the two theme chars and the transition flag, then appends the size, so
                // "06" gives five characters and "100" gives six, the layout startApp decodes.
                modeBits.setLength(3);
                modeBits.append(listSize);
                // Drops the form and widget references once their values have been copied.
                modeChoice = null;
                transitionCheck = null;
                listSizeChoice = null;
                optionsForm = null;
                modePersistence.put(dayModeKey, modeBits.toString());
                try {
                    modePersistence.save();
                } catch (RecordStoreException exc) {
                }
                // Called last, after the static options hold their new values.
                reader.reload();
                break;
            case 9: //cancel options
                modeChoice = null;
                transitionCheck = null;
                listSizeChoice = null;
                optionsForm = null;
                // Cancel writes nothing and shows the browser screen again.
                reader.screen.restore();
                break;
        }
    }

    public void pauseApp() {
    }

    /**
     * Nothing is saved on exit; options and bookmarks are written only when their own commands
     * save them.
     */
    public void destroyApp(boolean unconditional) {


    }
}
