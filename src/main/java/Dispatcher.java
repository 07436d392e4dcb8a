/**
 * What a RegisteredPoller reports to while it runs a transition.
 */
public interface Dispatcher {
    /** The poller has ended and no longer paints the display. */
    void detach(Activatable poller);

    /** The last running transition has ended; input may go on. */
    void finish();
}
