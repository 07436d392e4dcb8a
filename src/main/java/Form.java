import java.util.Vector;

/**
 * A screen: a title, the items, and a bar of commands at the bottom of the screen. With more
 * than two commands the left soft key opens them as a menu; with one or two, the soft keys
 * choose them. Up and down move the focus between the items; other keys go to the focused one.
 * A chosen command reaches the CommandListener.
 */
public class Form extends Registry {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    /** set while a popup is up, so that the form below draws no focus */
    public static boolean suppressFocus;

    private final String title;
    final Vector commands = new Vector();
    private CommandListener listener;
    private boolean scrollable = true;
    private boolean fullScreen;
    private final Style focusedStyle = new Style();
    private Style titleStyle = new Style();
    private Font font;
    private int lineSpacing;
    private Handler transition;
    /**
     * -1 means no item has the focus.
     */
    private int focusIndex = -1;
    boolean menuOpen;
    private int menuIndex;
    /** the bar is put away, as on a reader while its panel is closed */
    boolean barHidden;
    /** the last tap, in content coordinates */
    int pointerX;
    int pointerY;

    public Form() {
        this(null);
    }

    public Form(String title) {
        this.title = title;
        // A form fills the screen until it is resized.
        setWidth(getMaxWidth());
        setHeight(getMaxHeight());
        getStyle().setBackgroundColor(0xFFFFFF);
        focusedStyle.setBackgroundColor(0xAAAAAA);
        titleStyle.setBackgroundColor(0x555555);
        titleStyle.setForegroundColor(0xFFFFFF);
        setFontSize(Settings.getInstance().getFontSize());
        setLineSpacing(Settings.getInstance().getLineSpacing());
    }

    /** Adds the command to the bar, unless it is there, and brings the bar out. */
    public final void addCommand(Command command) {
        // Identity check: adding the same command again does nothing, but it still brings the bar
        // out.
        if (!commands.contains(command)) {
            commands.addElement(command);
        }
        barHidden = false;
        requestRepaint();
    }

    public final void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** A full screen form shows no title. */
    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final Style getFocusedStyle() {
        return focusedStyle;
    }

    /** The style of the title and of the command bar. */
    public final void setTitleStyle(Style style) {
        titleStyle = style;
    }

    public final void setFontSize(int size) {
        font = Font.create(0, 0, size);
    }

    public final void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    /** The transition this form comes in with; null changes screens at once. */
    public final void setTransition(Handler transition) {
        this.transition = transition;
    }

    public final Form getRoot() {
        return this;
    }

    /** Makes this form the current screen. */
    public void show() {
        Settings.getInstance().controller.setCurrent(this, transition);
    }

    /** Makes this form the current screen again, with its transition run backwards. */
    public final void restore() {
        Settings.getInstance().controller.setCurrent(this, transition == null ? null : transition.getHandler(true));
    }

    /** Shows the form once its content has loaded, its bar put away. */
    public final void onLoaded() {
        restoreCommands();
        show();
    }

    public final void closeMenu() {
        menuOpen = false;
        requestRepaint();
    }

    /** Puts the bar away, giving the whole screen back to the content. */
    public final void restoreCommands() {
        barHidden = true;
        requestRepaint();
    }

    final int getBarHeight() {
        // The bar is the font height plus lineSpacing above and below. A 16-pixel font with a
        // spacing of 4 gives 24.
        return font.getHeight() + 2 * lineSpacing;
    }

    int getContentTop() {
        // The title strip is as high as the bar.
        return title == null || fullScreen ? 0 : getBarHeight();
    }

    public int getContentHeight() {
        // For example, a 320-pixel form with a title and a shown 24-pixel bar has 320 - 24 - 24 =
        // 272 pixels of content.
        return getHeight() - getContentTop() - (commands.isEmpty() || barHidden ? 0 : getBarHeight());
    }

    public final int getFocusedIndex() {
        return focusIndex;
    }

    private Target getFocused() {
        return focusIndex >= 0 && focusIndex < getItemCount() ? getItem(focusIndex) : null;
    }

    /** Moves the focus to the item, and scrolls it into view. */
    public final void setFocusIndex(int index) {
        Target previous = getFocused();
        focusIndex = index;
        Target next = getFocused();
        if (previous != next) {
            if (previous != null) {
                previous.focusLost(next);
            }
            if (next != null) {
                next.focusGained(previous);
            }
        }
        if (next != null && scrollable) {
            // An item whose bottom is below the view is scrolled up to the view's bottom. The top
            // check comes after it, so an item taller than the view shows its top.
            if (next.getY() + next.getHeight() > scroll + getContentHeight()) {
                scroll = next.getY() + next.getHeight() - getContentHeight();
            }
            if (next.getY() < scroll) {
                scroll = next.getY();
            }
        }
        requestRepaint();
    }

    /** @return whether the focus moved to the next focusable item that way */
    private boolean moveFocus(int step) {
        // Unfocusable items are skipped, and the search stops at either end without wrapping.
        for (int i = focusIndex + step; i >= 0 && i < getItemCount(); i += step) {
            if (getItem(i).isFocusable()) {
                setFocusIndex(i);
                return true;
            }
        }
        return false;
    }

    /** Lays the items out, and focuses the first focusable one when none has the focus. */
    public void refresh() {
        super.refresh();
        if (getFocused() == null) {
            // Starting from -1, the search begins at item 0.
            focusIndex = -1;
            moveFocus(1);
        }
    }

    /** Hands the command to the listener. */
    void fire(Command command) {
        // The menu is closed before the listener runs, so the listener may show another screen.
        menuOpen = false;
        requestRepaint();
        if (listener != null) {
            listener.actionPerformed(new ObjectHolder(command));
        }
    }

    public void keyPressed(int keyCode) {
        int action = Settings.getInstance().getGameAction(keyCode);
        int count = commands.size();
        if (menuOpen) {
            if (action == 1 || action == 6) {
                // Adding count - 1 steps back one with wrap-around. With 4 commands, up from 0
                // goes to 3.
                menuIndex = (menuIndex + (action == 1 ? count - 1 : 1)) % count;
                requestRepaint();
            } else if (action == 8 || keyCode == SOFT_LEFT) {
                fire((Command) commands.elementAt(menuIndex));
            } else if (keyCode == SOFT_RIGHT) {
                closeMenu();
            }
        } else if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            // With more than two commands only the left key acts, and it opens the menu at its
            // first command. A hidden bar takes no soft keys.
            if (count > 2 && keyCode == SOFT_LEFT && !barHidden) {
                menuOpen = true;
                menuIndex = 0;
                requestRepaint();
            } else if (count > 0 && count <= 2 && !barHidden) {
                // One command is chosen by either key. With two, the left key takes the first and
                // the right key the second.
                fire((Command) commands.elementAt(keyCode == SOFT_RIGHT ? count - 1 : 0));
            }
        } else if (!((action == 1 || action == 6) && moveFocus(action == 1 ? -1 : 1))) {
            Target focused = getFocused();
            if (focused != null) {
                focused.keyPressed(keyCode);
            }
        }
    }

    /** A tap at x, y on the screen: on the bar, the menu or an item. */
    public final void pointerPressed(int x, int y) {
        // x and y are screen coordinates, and the bar is always at the screen's bottom.
        int barTop = getMaxHeight() - getBarHeight();
        if (menuOpen && y < barTop) {
            // The menu rows sit above the bar, the last command lowest. With 3 commands, a
            // 20-pixel bar and barTop 300, a tap at y 285 picks row 2. A tap at y 235 gives -1 and
            // closes the menu.
            int row = commands.size() - 1 - (barTop - y) / getBarHeight();
            if (row >= 0) {
                fire((Command) commands.elementAt(row));
            } else {
                closeMenu();
            }
        } else if (y >= barTop && (menuOpen || !commands.isEmpty() && !barHidden)) {
            // A tap on the bar acts as the soft key of the half it falls in.
            keyPressed(x < getMaxWidth() / 2 ? SOFT_LEFT : SOFT_RIGHT);
        } else {
            pointerX = x - getX();
            // Content coordinates take out the form's place and the title and add the scroll.
            pointerY = y - getY() - getContentTop() + scroll;
            for (int i = 0; i < getItemCount(); i++) {
                Target target = getItem(i);
                // The first focusable item under the tap takes the focus and the tap, relative to
                // itself. Unfocusable items never get taps.
                if (target.isFocusable() && target.getBoundsRect().containsPoint(pointerX, pointerY)) {
                    if (i != focusIndex) {
                        setFocusIndex(i);
                    }
                    target.handlePointer(pointerX - target.getX(), pointerY - target.getY());
                    return;
                }
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        Target focused = getFocused();
        if (focused != null) {
            // The release goes to the focused item even when it falls outside it.
            focused.pointerReleased(x - getX() - focused.getX(), y - getY() - getContentTop() + scroll - focused.getY());
        }
    }

    public void paint(Painter g) {
        if (getStyle().getBackgroundColor() != -1) {
            g.setColor(getStyle().getBackgroundColor());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        int top = getContentTop();
        if (top > 0) {
            g.setColor(titleStyle.getBackgroundColor());
            g.fillRect(0, 0, getWidth(), top);
            paintLabel(g, title, 0, getWidth(), lineSpacing, titleStyle.getForegroundColor());
        }
        super.paint(g);
        Target focused = getFocused();
        // MenuItems get no focus frame.
        if (focused != null && !suppressFocus && !(focused instanceof MenuItem)) {
            g.setColor(focusedStyle.getBackgroundColor());
            // The frame is drawn at the item's place less the scroll, below the title.
            g.drawRect(focused.getX(), focused.getY() + top - scroll, focused.getWidth(), focused.getHeight());
        }
    }

    private void paintLabel(Painter g, String label, int left, int width, int y, int color) {
        g.setColor(color);
        g.setFont(font);
        g.drawString(label, left + (width - font.stringWidth(label)) / 2, y);
    }

    /** Paints the bar, and the menu above it, at the bottom of the screen. */
    final void paintBar(Painter g) {
        int count = commands.size();
        // Nothing is drawn with no commands or with the bar put away.
        if (count == 0 || barHidden) {
            return;
        }
        int width = getMaxWidth();
        int barHeight = getBarHeight();
        int barTop = getMaxHeight() - barHeight;
        g.setColor(titleStyle.getBackgroundColor());
        g.fillRect(0, barTop, width, barHeight);
        if (count > 2) {
            // With more than two commands, the left half shows a fixed label for the menu and the
            // right half stays empty.
            paintLabel(g, "القائمة", 0, width / 2, barTop + lineSpacing, titleStyle.getForegroundColor());
        } else {
            paintLabel(g, ((Command) commands.elementAt(0)).getLabel(), 0, count == 1 ? width : width / 2, barTop + lineSpacing,
                    titleStyle.getForegroundColor());
        }
        if (count == 2) {
            paintLabel(g, ((Command) commands.elementAt(1)).getLabel(), width / 2, width / 2, barTop + lineSpacing,
                    titleStyle.getForegroundColor());
        }
        if (menuOpen) {
            for (int i = 0; i < count; i++) {
                // Rows stack up from the bar. With 3 commands and a 20-pixel bar at 300, they are
                // at y 240, 260 and 280.
                int y = barTop - (count - i) * barHeight;
                Style style = i == menuIndex ? focusedStyle : titleStyle;
                g.setColor(style.getBackgroundColor());
                g.fillRect(0, y, width, barHeight);
                paintLabel(g, ((Command) commands.elementAt(i)).getLabel(), 0, width, y + lineSpacing, style.getForegroundColor());
            }
        }
    }
}
