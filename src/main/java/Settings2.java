/**
 * The look of combo boxes: the one renderer that paints them.
 */
public final class Settings2 {
    private static final Settings2 instance = new Settings2();

    private final ComponentPeer renderer = new ComponentPeer();

    public static Settings2 getInstance() {
        return instance;
    }

    public final ComponentPeer getRenderer() {
        return renderer;
    }
}
