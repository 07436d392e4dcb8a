/**
 * The look of combo boxes: the one renderer that paints them.
 */
public final class Theme {
    /**
     * The one instance, created with the class; every caller shares it and its renderer.
     */
    private static final Theme instance = new Theme();

    private final ComponentPeer renderer = new ComponentPeer();

    public static Theme getInstance() {
        return instance;
    }

    public final ComponentPeer getRenderer() {
        return renderer;
    }
}
