/**
 * An entry of a list. It draws its own focus, and a first tap arms it before a second opens it.
 */
public class MenuItem extends Target {
    protected boolean focused;
    /**
     * Armed by a first tap; subclasses open the entry on a later tap while focused.
     */
    protected boolean pressed;
    protected Font font = Font.create(0, 0, 0);
    /** the room an entry's icon takes at its right */
    protected int iconWidth = 20;
    protected int iconHeight = 16;
}
