import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Internal class to display graphic information on the screen.
 * It's a GameCanvas and passes all its event handling methods on to
 * the owning <code>AppController</code>.
 */
final class GameCanvasView extends GameCanvas implements Runnable, CommandListener {

    private boolean stopped;

    private Graphics cachedGraphics;

    private final AppController owner;

    /**
     * Creates and initializes the GameCanvas.
     */
    GameCanvasView(AppController owner) {
        super(false); // key events are not suppressed
        this.owner = owner;
    }

    /**
     * The Graphics from the first call is kept and returned on every later call.
     */
    public final Graphics getGraphics() {
        if (cachedGraphics == null) {
            cachedGraphics = super.getGraphics();
        }
        return cachedGraphics;
    }

    /**
     * Waits on the shared lock until the view is stopped.
     */
    public final void run() {
        // run until stopped
        while (!stopped) {
            // The 50 ms timeout makes the loop recheck stopped even when no notify arrives.
            synchronized (AppController.getLock()) {
                try {
                    AppController.getLock().wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The notify wakes run early so it sees the new value without waiting out the timeout.
     */
    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
        synchronized (AppController.getLock()) {
            AppController.getLock().notify();
        }
    }

    /**
     * Called when some command is executed
     * @param displayable the displayable, that was shown when the command was executed
     */
    public final void commandAction(Command command, Displayable displayable) {
        // the text box of the owner was shown
        if (displayable == owner.textBox) {
            // Runs for any command on the text box; the canvas is shown again first, and only the
            // ok command stores the text.
            AppController.display.setCurrent(AppController.getCanvas(owner));
            // store the entered text
            if (command == AppController.okCommand) {
                // Stored under the owner's settingKey.
                String text = owner.textBox.getString();
                Settings.store(owner.settingKey, text);
            }

            // the textbox has been closed so the field is restored to default state
            owner.textBox = null;
            AppController.getCanvas(owner).setStopped(true);
        }
    }

    /** handles key presses */
    protected final void keyPressed(int keyCode) {
        // These event methods only forward to AppController with the owner; no handling happens
        // here.
        AppController.onKeyPressed(owner, keyCode);
    }

    /** handles key releases */
    protected final void keyReleased(int keyCode) {
        AppController.onKeyReleased(owner, keyCode);
    }

    /** handles pointer drags */
    protected final void pointerDragged(int x, int y) {
        AppController.onPointerDragged(owner, x, y);
    }

    /** handles pointer presses */
    protected final void pointerPressed(int x, int y) {
        AppController.onPointerPressed(owner, x, y);
    }

    /** handles pointer releases */
    protected final void pointerReleased(int x, int y) {
        AppController.onPointerReleased(owner, x, y);
    }

    /** handles resize events */
    protected final void sizeChanged(int w, int h) {
        AppController.onSizeChanged(owner, w, h);
    }

    /** Invoked when canvas becomes hidden */
    protected final void hideNotify() {
        AppController.onHide(owner);
    }

    /** Invoked when canvas is shown */
    protected final void showNotify() {
        AppController.onShow(owner);
    }
}
