/**
 * Abstract base for activatable handlers that hold a left and a right Target, with subclasses
 * supplying isActive and paint. setTargets stores both targets and asks each one that is a
 * Registry to refresh, while clearTargets drops both. getHandler returns this handler in either
 * direction unless a subclass overrides it.
 */
public abstract class Handler implements Activatable {

    private Target leftTarget;
    private Target rightTarget;

    public final void setTargets(Target newLeftTarget, Target newRightTarget) {
        leftTarget = newLeftTarget;
        rightTarget = newRightTarget;
        // Both fields are assigned before either refresh runs, and the left target refreshes
        // before the right.
        if (newLeftTarget != null && newLeftTarget instanceof Registry) {
            ((Registry) newLeftTarget).refresh();
        }
        if (newRightTarget != null && newRightTarget instanceof Registry) {
            ((Registry) newRightTarget).refresh();
        }
    }

    public void onShow() {
    }

    public final Target getRightTarget() {
        return rightTarget;
    }

    public final Target getLeftTarget() {
        return leftTarget;
    }

    /**
     * Clears the left and right targets of this handler.
     */
    public void clearTargets() {
        // Give null values to the targets of this handler
        leftTarget = null;
        rightTarget = null;
    }

    public Handler getHandler(boolean back) {
        return this;
    }
    
    public abstract boolean isActive();
    
    public abstract void paint(Painter g);

}
