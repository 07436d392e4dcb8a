/**
 * The loading sign, painted over the screen from show() until hide().
 */
public final class Busy {
    public final void show() {
        // Shows are counted, so each one needs a matching hide.
        Settings.getInstance().controller.setBusy(true);
    }

    public final void hide() {
        Settings.getInstance().controller.setBusy(false);
    }
}
