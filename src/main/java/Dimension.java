/**
 * An integer width and height.
 */
public final class Dimension {
    private int width;
    private int height;

    /**
     * Both sides start at zero, the size BorderLayout reports with no center item.
     */
    public Dimension() {
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
