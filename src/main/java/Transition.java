/**
 * Changes between two screens. create() gives the plain change, which swaps them at once;
 * create(0, reverse, ms) slides the new screen in over the old one, moved by an Animator: from
 * the right, or from the left when reversed.
 */
public final class Transition extends Handler {
    private final boolean reverse;
    private final int duration;
    private Animator animator;

    private Transition(boolean reverse, int duration) {
        this.reverse = reverse;
        this.duration = duration;
    }

    public static Transition create() {
        return new Transition(false, 0);
    }

    /** @param type 0, the slide: the only kind there is */
    public static Transition create(int type, boolean reverse, int duration) {
        return new Transition(reverse, duration);
    }

    /** @return this transition, or when going back, the one that slides the other way */
    public final Handler getHandler(boolean back) {
        // Going back keeps the duration and flips the direction. Going forward reuses this object.
        return back ? new Transition(!reverse, duration) : this;
    }

    public final void onShow() {
        // A new animator on each show, running from 0 to the incoming screen's width over duration
        // ms.
        animator = Animator.createEaseInOut(0, getRightTarget().getWidth(), duration);
        animator.start();
    }

    public final boolean isActive() {
        // A zero duration is never active, so the plain change never reads the animator.
        return duration > 0 && !animator.isFinished();
    }

    /**
     * Example, width 240 and value 60: the old screen is drawn at -60 and the new one at 180.
     * Reversed, they are drawn at 60 and -180.
     */
    public final void paint(Painter g) {
        int offset = animator.getValue();
        int width = getRightTarget().getWidth();
        if (reverse) {
            offset = -offset;
            width = -width;
        }
        g.translate(-offset, 0);
        getLeftTarget().paint(g);
        g.translate(width, 0);
        getRightTarget().paint(g);
        // Undoes both moves, so the painter's origin is left where it was found.
        g.translate(offset - width, 0);
    }
}
