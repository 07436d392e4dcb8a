/**
 * Receives the commands chosen on a form.
 */
public interface CommandListener {
    /** @param c holds the chosen Command */
    void actionPerformed(ObjectHolder c);
}
