/**
 * A menu item for one file-browser entry that shows an icon and the entry's laid-out title. When
 * the title is wider than the space beside the icon, painting goes through an offscreen buffer
 * with a fade and an ellipsis. Gaining focus then starts a background thread that advances
 * scrollOffset and repaints to scroll the title. Select keys, or a second pointer press while
 * focused, open the entry: a folder through host.startLoad, a file in a new ReaderCanvas form
 * loaded on its own thread.
 */
public final class ItemView extends MenuItem implements Runnable {

	public ItemView() {
	}
    
    /** icon */
    private Image icon;
    
    private Image textBuffer;
    /** path of the entry, below "/files/" */
    private String folderPath = "/files/";
    /** the laid out title */
    private Paragraph text;

    private boolean overflows=false;

    private boolean showFade = true;
    
    /** enables scrolling text */
    private boolean scrolling;

    /** text width (px) */
    private int textWidth;
    /** width left for the text (px) */
    private int maxScroll;
    /** number of scrolling steps */
    private int scrollSteps;
    /** current scroll */
    private int scrollOffset=0;

    /** line height of the font */
    private int viewHeight;

    private Thread scrollThread;

    private FileEntry target;
    private boolean isFolder;

    private FileBrowser host;

    public ItemView(String title, String shortPath, boolean isFolder, FileEntry target, FileBrowser host) {
        this.host = host;
        this.viewHeight = MReader.bitMapFont.getLineHeight();
        // The row is 10 px taller than the taller of icon and font line, e.g. line height 16 and
        // icon height 24 give 34; only the offscreen buffer uses this height.
        int height = this.viewHeight < iconHeight ? iconHeight + 10 : this.viewHeight + 10;

        this.isFolder = isFolder;
        // For shortPath "a.txt" this gives "/files/a.txt".
        this.folderPath +=shortPath;
        this.target = target;
        // Folders show the directory icon and open through host.startLoad. Others show the
        // file icon and open in a new ReaderCanvas.
        if (this.isFolder) {
            icon = this.host.getDirIcon();
        } else {
            icon = this.host.getFileIcon();
        }

        this.text = MReader.bitMapFont.layoutText(title);
        // scroll
        this.scrollOffset = getMaxWidth();
        this.textWidth = MReader.bitMapFont.measureWidth(title);
        // width left for the text (px)
        maxScroll = getMaxWidth() - iconWidth - 20;
        // number of scrolling steps
        scrollSteps = textWidth - getMaxWidth() + 120;

        // With width 240 and iconWidth 24, a title wider than 240 - 24 - 20 = 196 px overflows; a
        // failed font load measures -1 and never overflows.
        if (textWidth > maxScroll) {
            overflows = true;
        }


        if (overflows) {
            // Only overflowing items get a buffer, and paint's overflow branch depends on it being
            // non-null.
            textBuffer = Image.create(getMaxWidth(), height, -1);
        }



    }

    protected final Dimension getPreferredSize() {
        return new Dimension(host.screen.getWidth() - 5, viewHeight);
    }

    public final void handleKey(int keyCode) {
        // The listed game action codes, as mapped by Settings, stop any scroll and open the entry.
        switch (Settings.getInstance().getGameAction(keyCode)) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 53:
                scrolling = false;
                openArticle();
                break;
        }
    }

    public final void focusGained(Target previousElement) {
        focused = true;
        if (textWidth > maxScroll) {
            scrolling = true;
            // The field is read once, since the ending thread clears it.
            Thread previous = scrollThread;
            // A new thread starts only when none exists or the last one has finished, so two
            // threads never advance scrollOffset together.
            if (scrolling && previous == null) {
                scrollThread = new Thread(this);
                scrollThread.start();
            } else if (scrolling && !previous.isAlive()) {
                scrollThread = new Thread(this);
                scrollThread.start();
            }
        }
    }

    public final void focusLost(Target nextElement) {
        focused = false;
        pressed = false;
        // Clearing scrolling makes a running scroll loop exit at its next check, which resets the
        // offset.
        scrolling = false;
    }

    private Thread loadThread;
    public final void handlePointer(int x, int y) {
        // The first press only marks the item pressed; a press while focused and already pressed
        // opens it, and focusLost clears pressed.
        if (focused & pressed) {
            scrolling = false;
            openArticle();
        } else {
            pressed = true;
        }
    }



    public final void paint(Painter g) {
        int xpos;
        int ypos;

        if (overflows) {

            // repair text buffer for resized screen
            int w = getWidth();
            int h = getHeight();

            // The buffer is rebuilt when the width changes, and showFade is recomputed only at
            // that point.
            if (textBuffer.getWidth() != w){
                textBuffer = Image.create(w, h, -1);
                if (textWidth < w - iconWidth - 20) showFade = false;
                else showFade = true;
            }
            Painter bg = textBuffer.getGraphics();
            if (focused) {
                if (MReader.dayMode) bg.setColor(0xD4E3FF);
                else bg.setColor(0xAAAAAA);
            } else {
                if (MReader.dayMode) bg.setColor(0xFFFFD4);
                else bg.setColor(0x555555);
            }
            bg.fillRect(0, 0, w, h);


            if (!scrolling) {
                xpos = w - iconWidth;
                ypos = (h / 2) - (iconHeight / 2);
                // render icon
                bg.drawImage(icon, xpos, ypos);
                // render text (or file entry name)

                xpos = w - iconWidth;
                ypos = (h / 2) - (viewHeight / 2);
                text.drawLines(xpos, ypos, bg);

                // fade
                if (showFade) bg.fillRect(0, 0, 40, h);

                if (MReader.dayMode) bg.setColor(0x000000);
                else bg.setColor(0xFFFFFF);

                // draw ellipsis
                if (showFade) {
                    bg.setFont(font);

                    // The three dots end at x = 35; with a 3 px dot they start at 26.
                    xpos = 35 - (font.charWidth('.') * 3);
                    ypos = (h / 2) - (font.getHeight() / 2);

                    bg.drawString("...", xpos, ypos);
                }
            } else {
                // Each scroll step raises scrollOffset by one, moving the text one pixel right.
                xpos = scrollOffset - iconWidth;
                ypos = 0;
                // draw text
                text.drawLines(xpos, ypos, bg);
            }
            // The buffer was painted in local coordinates, so it is placed at the item's position
            // here, while the direct branch below adds getY itself.
            g.drawImage(textBuffer, getX(), getY());
            return;
        }

        int w = getWidth();
        int h = getHeight();


        if (focused) {
            if (MReader.dayMode) g.setColor(0xD4E3FF);
            else g.setColor(0xAAAAAA);
        } else {
            if (MReader.dayMode) g.setColor(0xFFFFD4);
            else g.setColor(0x555555);
        }
        g.fillRect(getX(), getY(), w, h);

        if (!scrolling) {
            xpos = w - iconWidth;
            ypos = (h / 2) - (iconHeight / 2) + getY();
            // render icon
            g.drawImage(icon, xpos, ypos);
            // render text (or file entry name)

            xpos = w - iconWidth;
            ypos = (h / 2) - (viewHeight / 2) + getY();
            text.drawLines(xpos, ypos, g);


        } else {
            xpos = scrollOffset - iconWidth;
            ypos = getY();
            // draw text
            text.drawLines(xpos, ypos, g);
        }

    }

    public final void openArticle() {
        // Activation is ignored while the host's worker or an earlier load is still running, so
        // repeated presses never start parallel loads.
        if ((host.worker != null && host.worker.isAlive()) ||
            loadThread != null && loadThread.isAlive()) {
            return;
        }

        if (!isFolder) {
            Form canvasForm = new Form();

            canvasForm.addCommand(MReader.cmdBack);
            canvasForm.addCommand(MReader.cmdAddBookmark);
            canvasForm.setCommandListener(host.reader);
            canvasForm.setScrollable(false);

            canvasForm.setLayout(new Layout(2));
            // set some kind of background
            canvasForm.getStyle().setBackgroundColor(0x000000);
            canvasForm.getFocusedStyle().setBackgroundColor(0xAAAAAA);
            canvasForm.getFocusedStyle().setForegroundColor(0xFFFFFF);

            Style canvasFormStyle = new Style();
            canvasFormStyle.setBackgroundColor(0x000000);
            canvasFormStyle.setForegroundColor(0xFFFFFF);
            canvasForm.setTitleStyle(canvasFormStyle);

            canvasForm.setFontSize(Settings.getInstance().getFontSize());
            canvasForm.setLineSpacing(Settings.getInstance().getLineSpacing());

            
            if (MReader.isTransitionEnabled) {
                canvasForm.setTransition(Transition.create(0, false, 1000));
            }
            host.reader.canvas = new ReaderCanvas(canvasForm);
            canvasForm.append(host.reader.canvas);
            
            if (!host.fromResources) {
                // currentPath loses its last character before folderPath is added, e.g. "docs/"
                // and "/files/a.txt" give baseUrl + "docs/files/a.txt".
                host.reader.canvas.open(host.baseUrl + (host.currentPath.substring(0, host.currentPath.length()-1) + folderPath), target.id, host.fromResources);
            } else {
                host.reader.canvas.open(folderPath, target.id, host.fromResources);
            }

            // The canvas runs on its own thread after open has set its source.
            loadThread = new Thread(host.reader.canvas);
            loadThread.start();

        } else {
            host.startLoad(target);
        }


    }

    public final void run() {
        int ii = 0;
        // The loop ends after scrollSteps steps or as soon as scrolling is cleared, at roughly 12
        // ms plus repaint time per step.
        while ( ii < scrollSteps && scrolling) {
            try {
                scrollOffset++;
                requestRepaint();
                ii++;
                Thread.sleep(12);
            } catch (InterruptedException e) {
            }
        }

        // The offset returns to the current width; clearing scrollThread last lets focusGained
        // start a fresh scroll.
        scrollOffset = getWidth();
        scrolling = false;
        requestRepaint();
        scrollThread = null;
    }

}
