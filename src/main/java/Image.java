import java.io.IOException;
import java.io.InputStream;

/**
 * An image over the MIDP one.
 */
public final class Image {
    final javax.microedition.lcdui.Image image;

    private Image(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    /** Decodes a PNG from the stream. */
    public static Image fromStream(InputStream in) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(in));
    }

    /** A mutable image filled with the colour. */
    public static Image create(int width, int height, int color) {
        // createImage(width, height) gives a mutable image, which getGraphics() needs; MIDP starts
        // it white, so the fill paints the asked colour.
        Image image = new Image(javax.microedition.lcdui.Image.createImage(width, height));
        Painter g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public final int getWidth() {
        return image.getWidth();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    /** Draws on a mutable image. */
    public final Painter getGraphics() {
        // Only images from create() are mutable; on one from fromStream() MIDP's getGraphics
        // throws IllegalStateException.
        return new Painter(image.getGraphics());
    }
}
