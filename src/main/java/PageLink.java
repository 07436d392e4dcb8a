/**
 * A link in a folder's list to its next ("<<") or previous (">>") page.
 */
public final class PageLink extends MenuItem {
    private final String label;
    /** 1 the next page, 0 the previous one */
    private final int direction;
    private final FileBrowser browser;

    public PageLink(String label, int direction, FileBrowser browser) {
        this.label = label;
        this.direction = direction;
        this.browser = browser;
    }

    protected final Dimension getPreferredSize() {
        // The height leaves 5 pixels above the label, where paint draws it, and 5 below it; the
        // width is 5 pixels narrower than the screen.
        return new Dimension(browser.screen.getWidth() - 5, font.getHeight() + 10);
    }

    public final void handleKey(int keyCode) {
        // In MIDP, 8 to 12 are the game actions FIRE and GAME_A to GAME_D, and 53 is the code of
        // the 5 key, which comes through when that key maps to no game action; other keys do
        // nothing.
        switch (Settings.getInstance().getGameAction(keyCode)) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 53:
                browser.goToPage(direction);
                break;
        }
    }

    public final void focusGained(Target previous) {
        focused = true;
    }

    public final void focusLost(Target next) {
        focused = false;
        // Losing focus disarms the link, so after focus returns a tap must arm it again before
        // another opens it.
        pressed = false;
    }

    public final void handlePointer(int x, int y) {
        // Only a tap on a focused, armed link changes the page; any other tap just arms it.
        if (focused & pressed) {
            browser.goToPage(direction);
        } else {
            pressed = true;
        }
    }

    public final void paint(Painter g) {
        if (focused) {
            g.setColor(MReader.dayMode ? MReader.dayRowSBColor : MReader.nightRowSBColor);
        } else {
            g.setColor(MReader.dayMode ? MReader.dayRowBColor : MReader.nightRowBColor);
        }
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        g.setColor(MReader.dayMode ? MReader.BLACK : MReader.WHITE);
        g.setFont(font);
        // The label is centred: with a width of 235 and a label 75 wide, it starts 80 pixels in.
        g.drawString(label, getX() + (getWidth() - font.stringWidth(label)) / 2, getY() + 5);
    }
}
