/**
 * A command offered on a form's bar; its id tells the listener which one was chosen.
 */
public final class Command {
    private final String label;
    private final int id;

    /** A command with no id of its own (-1), as the Ok of an alert. */
    public Command(String label) {
        // Command has no equals, so commands compare by identity, even two with the same label.
        this(label, -1);
    }

    public Command(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public final String getLabel() {
        return label;
    }

    public final int getId() {
        return id;
    }
}
