import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the GameCanvasView. Its one event thread takes the canvas's keys and taps in turn, hands
 * each to the current form, drives the running transition (input waits meanwhile) and paints the
 * current form through the canvas's graphics.
 */
final class AppController implements Runnable, Dispatcher {
    /**
     * Static, so it is set again by every new controller.
     */
    static Display display;
    /** the command that stores the text of a text box */
    static final javax.microedition.lcdui.Command okCommand =
            new javax.microedition.lcdui.Command("Ok", javax.microedition.lcdui.Command.OK, 1);
    /**
     * One lock guards events, dirty, busy and transition, and it is also the monitor that modal
     * alerts wait on.
     */
    private static final Object lock = new Object();
    /**
     * Events are queued as {type, a, b}. a and b are the key code, a point, or a new width and
     * height.
     */
    private static final int KEY = 0;
    private static final int PRESS = 1;
    private static final int RELEASE = 2;
    private static final int SIZE = 3;

    /** a text box shown in place of the canvas, and the key its text is stored under */
    TextBox textBox;
    String settingKey;

    private final GameCanvasView canvas;
    /** the screen; its one item is the current form */
    final Registry screen = new Registry();
    private final Vector events = new Vector();
    private RegisteredPoller transition;
    private boolean dirty;
    /** how many loading signs are up */
    private int busy;
    Thread thread;

    AppController(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        canvas = new GameCanvasView(this);
        canvas.setFullScreenMode(true);
        screen.setWidth(canvas.getWidth());
        screen.setHeight(canvas.getHeight());
    }

    /** Shows the canvas and starts the event thread. */
    final void start() {
        display.setCurrent(canvas);
        thread = new Thread(this);
        thread.start();
    }

    static Object getLock() {
        return lock;
    }

    static GameCanvasView getCanvas(AppController owner) {
        return owner.canvas;
    }

    static void onKeyPressed(AppController owner, int keyCode) {
        owner.post(KEY, keyCode, 0);
    }

    /** Nothing acts on releases of keys. */
    static void onKeyReleased(AppController owner, int keyCode) {
    }

    static void onPointerPressed(AppController owner, int x, int y) {
        owner.post(PRESS, x, y);
    }

    static void onPointerReleased(AppController owner, int x, int y) {
        owner.post(RELEASE, x, y);
    }

    /** Nothing acts on drags. */
    static void onPointerDragged(AppController owner, int x, int y) {
    }

    static void onSizeChanged(AppController owner, int width, int height) {
        owner.post(SIZE, width, height);
    }

    static void onShow(AppController owner) {
        owner.repaint();
    }

    static void onHide(AppController owner) {
    }

    private void post(int type, int a, int b) {
        synchronized (lock) {
            // Events queue in arrival order, and the notify wakes the loop.
            events.addElement(new int[] {type, a, b});
            lock.notifyAll();
        }
    }

    final void repaint() {
        synchronized (lock) {
            dirty = true;
            lock.notifyAll();
        }
    }

    final void setBusy(boolean up) {
        synchronized (lock) {
            // The sign shows while the count is above zero, so each show needs exactly one hide.
            busy += up ? 1 : -1;
        }
        repaint();
    }

    /** @return the form on the screen, or null before the first one is shown */
    final Form current() {
        // The current form is always the screen's item 0.
        return screen.getItemCount() == 0 ? null : (Form) screen.getItem(0);
    }

    /**
     * Makes the form current, at once or through the transition. Off the event thread this
     * returns once the transition has ended.
     */
    final void setCurrent(Form next, Handler handler) {
        RegisteredPoller poller = null;
        synchronized (lock) {
            // one transition at a time
            while (transition != null) {
                // On the event thread a wait would never end, because this thread drives the
                // transitions. It moves the transition on itself until detach clears it.
                if (Thread.currentThread() == thread) {
                    animate();
                } else {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            Form current = current();
            // There is no handler, nothing shown yet, or the same form, so the switch happens at
            // once, laid out first.
            if (handler == null || current == null || current == next) {
                next.refresh();
                screen.unbind(current, next);
            } else {
                poller = transition = new RegisteredPoller(handler, current, next, screen, this);
            }
            dirty = true;
            lock.notifyAll();
        }
        if (poller != null) {
            Thread waiter = new Thread(poller);
            waiter.start();
            // Only other threads join. The event thread must return to its loop to keep calling
            // animate().
            if (Thread.currentThread() != thread) {
                try {
                    waiter.join();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void detach(Activatable poller) {
        synchronized (lock) {
            if (transition == poller) {
                transition = null;
            }
        }
    }

    public final void finish() {
        repaint();
    }

    public final void run() {
        loop(null, 0);
    }

    /**
     * Handles events until the modal screen is done or the time (0 for none) has come; with no
     * modal screen, for ever.
     */
    final void loop(AlertScreen modal, long until) {
        while (modal == null || !modal.done) {
            int[] event = null;
            synchronized (lock) {
                // A wait of 0 has Object.wait block until notified.
                long wait = until == 0 ? 0 : until - System.currentTimeMillis();
                // Time is up, so the loop returns even though the modal alert is not done.
                if (until != 0 && wait <= 0) {
                    return;
                }
                // Nothing to do, so the thread sleeps until post, repaint, fire or the time wakes
                // it. The continue checks done and the time again.
                if (transition == null && events.isEmpty() && !dirty) {
                    try {
                        lock.wait(wait);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                // While a transition runs, events stay queued.
                if (transition == null && !events.isEmpty()) {
                    event = (int[]) events.elementAt(0);
                    events.removeElementAt(0);
                }
            }
            try {
                // A transition goes first, then one event, then a paint.
                if (transition != null) {
                    animate();
                } else if (event != null) {
                    dispatch(event);
                } else {
                    paint();
                }
            } catch (RuntimeException e) {
                // An exception from a handler is printed, so the loop and the display keep going.
                e.printStackTrace();
            }
        }
    }

    /** Moves the running transition one frame on. */
    private void animate() {
        // A frame is painted only when poll() returns true. The 20 ms sleep allows at most 50
        // frames a second.
        if (transition.poll()) {
            paint();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    private void dispatch(int[] event) {
        Form form = current();
        if (event[0] == SIZE) {
            screen.setWidth(event[1]);
            screen.setHeight(event[2]);
            // Alerts keep their own size and place. Other forms take the new size and are laid out
            // again.
            if (form != null && !(form instanceof AlertScreen)) {
                form.setWidth(event[1]);
                form.setHeight(event[2]);
                form.laidOut = false;
                form.refresh();
            }
        } else if (form != null) {
            if (event[0] == KEY) {
                form.keyPressed(event[1]);
            } else if (event[0] == PRESS) {
                form.pointerPressed(event[1], event[2]);
            } else {
                form.pointerReleased(event[1], event[2]);
            }
        }
        // Every event leads to a repaint.
        repaint();
    }

    private void paint() {
        synchronized (lock) {
            // dirty is cleared before painting, so a repaint asked for during the paint leads to
            // another one.
            dirty = false;
        }
        Painter g = new Painter(canvas.getGraphics());
        g.setClip(0, 0, screen.getWidth(), screen.getHeight());
        RegisteredPoller poller = transition;
        Form form = current();
        if (poller != null) {
            // During a transition the poller paints, not the form.
            poller.setListener(g);
        } else if (form != null) {
            paintForm(g, form);
            form.paintBar(g);
            if (busy > 0) {
                // the loading sign
                Font font = Font.create(0, 0, 0);
                // For example, with text 60 wide and a 16-pixel font, the box is 76 by 32. There
                // are 8 pixels of padding round the text, and it is centred.
                int width = font.stringWidth("Loading...") + 16;
                int x = (screen.getWidth() - width) / 2;
                int y = (screen.getHeight() - font.getHeight()) / 2 - 8;
                g.setColor(0x555555);
                g.fillRect(x, y, width, font.getHeight() + 16);
                g.setColor(0xFFFFFF);
                g.setFont(font);
                g.drawString("Loading...", x + 8, y + 8);
            }
        }
        canvas.flushGraphics();
    }

    /** Paints the form at its place, over the screen it was shown on when it is an alert. */
    private void paintForm(Painter g, Form form) {
        if (form instanceof AlertScreen && ((AlertScreen) form).previous != null) {
            // Alerts over alerts are painted from the bottom screen up.
            paintForm(g, ((AlertScreen) form).previous);
        }
        g.translate(form.getX(), form.getY());
        g.clipRect(0, 0, form.getWidth(), form.getHeight());
        form.paint(g);
        g.translate(-form.getX(), -form.getY());
        // clipRect only narrows the clip, so the whole screen is set again after each form.
        g.setClip(0, 0, screen.getWidth(), screen.getHeight());
    }
}
