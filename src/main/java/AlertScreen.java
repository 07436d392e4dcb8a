/**
 * A dialog over the current screen. show() waits until a command is chosen, or the timeout
 * passes, while events keep flowing; then the screen below comes back.
 */
public class AlertScreen extends Form {
    public final Command okCommand = new Command("Ok");
    public final Command cancelCommand = new Command("Cancel");

    private boolean modal;
    private long timeout;
    private boolean cancelable = true;
    private Command defaultCommand;
    private Handler enterTransition;
    private Handler exitTransition;
    private boolean withTitle = true;
    /** the screen this one was shown over */
    Form previous;
    boolean done;
    private Command result;

    public AlertScreen(String title) {
        super(title);
    }

    public AlertScreen(String title, String text) {
        super(title);
        if (text.length() > 0) {
            append(new TextItem(text));
        }
    }

    /** A modal alert holds show() until it closes. */
    public final void setModal(boolean modal) {
        this.modal = modal;
    }

    /** Closes the alert after the milliseconds, with the default command. */
    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Whether the clear key closes the alert, with the default command. */
    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final void setDefaultCommand(Command command) {
        defaultCommand = command;
    }

    public final void setEnterTransition(Handler transition) {
        enterTransition = transition;
    }

    public final void setExitTransition(Handler transition) {
        exitTransition = transition;
    }

    public final void add(String constraint, Target target) {
        // layout must be a BorderLayout, or this cast throws.
        append(target);
        ((BorderLayout) layout).add(constraint, target);
    }

    int getContentTop() {
        return withTitle ? super.getContentTop() : 0;
    }

    /** The height the content needs, at most the room the alert has. */
    public final int getContentHeight() {
        // Lays out first, so that the preferred size is current.
        if (!laidOut) {
            computeSize();
        }
        return Math.min(getPreferredSize().getHeight(), getHeight() - getContentTop());
    }

    /** Centres the alert above the bar, as high as its content, and shows it. */
    public final void show() {
        // Height is first set to the whole room above the bar, because getContentHeight caps the
        // content by getHeight(). The next line then shrinks the alert to fit its content.
        int height = getMaxHeight() - getBarHeight();
        setWidth(getMaxWidth() - 20);
        setHeight(height);
        // For example, with a 320-pixel screen, a 20-pixel bar, a 20-pixel title and 100 pixels of
        // content, the room is 300 and the alert is 120 pixels high.
        setHeight(Math.min(height, getContentTop() + getContentHeight()));
        setX(10);
        // With the numbers above, y = (300 - 120) / 2 = 90. x is 10 and the width is the screen's
        // less 20, so each side has a 10-pixel margin.
        setY((height - getHeight()) / 2);
        open();
    }

    /**
     * Shows the alert inside the margins from the screen's edges.
     *
     * @return the command chosen, or the default one when the alert timed out or was cancelled
     */
    public final Command show(int top, int bottom, int left, int right, boolean withTitle, boolean modal) {
        this.withTitle = withTitle;
        this.modal = modal;
        setX(left);
        setY(top);
        setWidth(getMaxWidth() - left - right);
        // the bar at the bottom of the screen stays in sight
        setHeight(Math.min(getMaxHeight() - bottom, getMaxHeight() - getBarHeight()) - top);
        return open();
    }

    private Command open() {
        AppController controller = Settings.getInstance().controller;
        // Reset on every open, so an alert can be shown again. The result starts as the default
        // command, which is what a timeout or cancel returns.
        done = false;
        result = defaultCommand;
        previous = controller.current();
        controller.setCurrent(this, enterTransition);
        if (!modal) {
            // A non-modal alert returns at once. fire() brings the screen below back later.
            return null;
        }
        // An until of 0 means wait with no end.
        long until = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
        // On the event thread a plain wait would stop all events, so a nested loop runs instead.
        // It returns once done is set or the time has come.
        if (Thread.currentThread() == controller.thread) {
            controller.loop(this, until);
        } else {
            synchronized (AppController.getLock()) {
                long wait = 0;
                // The wait is worked out again on each pass. An interrupt or an early wake goes
                // round the loop and waits again. wait(0) waits until notified.
                while (!done && (until == 0 || (wait = until - System.currentTimeMillis()) > 0)) {
                    try {
                        AppController.getLock().wait(wait);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        // The screen below comes back before the result is handed out.
        back();
        return result;
    }

    /** Shows the screen below again. */
    private void back() {
        if (previous != null) {
            Settings.getInstance().controller.setCurrent(previous, exitTransition);
            // Cleared so that a second back() does nothing, and paintForm stops painting the
            // screen below.
            previous = null;
        }
    }

    /** A chosen command closes the alert. */
    final void fire(Command command) {
        // result and done are set before the notify, so a woken waiter sees them. A modal alert is
        // taken down by open(), not here.
        result = command;
        done = true;
        synchronized (AppController.getLock()) {
            AppController.getLock().notifyAll();
        }
        if (!modal) {
            back();
        }
    }

    public final void keyPressed(int keyCode) {
        // Only the key code -8 cancels, and only while cancelable. Every other key goes through
        // Form.
        if (cancelable && keyCode == -8) {
            fire(defaultCommand);
        } else {
            super.keyPressed(keyCode);
        }
    }
}
