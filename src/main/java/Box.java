/**
 * A list over a Model: a row per item, the selected one marked. Up and down move the selection
 * while the rows take the focus; a tap on a row selects it while they are selectable.
 */
public class Box extends Target {
    private final Model model;
    /** paints the rows */
    private Node node = new ComponentPeer();
    private boolean rowsFocusable = true;
    private boolean selectable = true;
    private Target label;
    /** the part a tap opens the box by */
    PlacedRect peerRect;
    /** the box this one was opened from */
    Box owner;
    /** as wide as the widest item, not as the parent */
    boolean fitContent;
    /** how far the rows are scrolled up, so that the selected one shows */
    private int rowsScroll;

    public Box(Model model) {
        // The box listens to its model, so changes to the model repaint it.
        this.model = model;
        model.setListener(this);
        onInit();
    }

    public final Model getModel() {
        return model;
    }

    public void select(int index, boolean shift) {
        // An index out of range is ignored. So up on the first row, down on the last, a tap below
        // the rows, or indexOf's -1 change nothing.
        if (index >= 0 && index < model.size()) {
            model.setSelectedIndex(index);
        }
    }

    public final int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    public final void addItem(Object item) {
        model.addItem(item);
    }

    public final void setSelectedItem(Object item) {
        select(model.indexOf(item), false);
    }

    public final Object getSelectedItem() {
        int index = model.getSelectedIndex();
        // No selection (-1) gives null.
        return index < 0 ? null : model.getItem(index);
    }

    /** The item that names this box on its form. */
    public final void setLabel(Target label) {
        this.label = label;
    }

    /** Sets what paints the rows. */
    public final void setContent(Node node) {
        this.node = node;
    }

    public final Node getNode() {
        return node;
    }

    /** Whether the rows take the focus, so that up and down move the selection. */
    public final void setFocusable(boolean focusable) {
        rowsFocusable = focusable;
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    private ComponentPeer peer() {
        return (ComponentPeer) node;
    }

    /** @return the width of the widest item */
    public final int getContentWidth() {
        int width = 0;
        for (int i = 0; i < model.size(); i++) {
            // The 4 leaves the 2 pixels paintRow insets on each side.
            width = Math.max(width, peer().stringWidth(model.getItem(i).toString()) + 4);
        }
        return width;
    }

    /** @return the width of the widest item and the arrow */
    public final int getMinWidth() {
        return getContentWidth() + peer().getSpacing();
    }

    /** @return whether the form's last tap fell on the peer part */
    public final boolean isArrowHit() {
        Form form = getForm();
        // The rectangle is rebuilt from the current bounds on every call.
        peerRect = createPeer();
        return form != null && peerRect.containsPoint(form.pointerX, form.pointerY);
    }

    /** Called once the model is set. */
    protected void onInit() {
    }

    /** @return the part a tap opens the box by: the arrow at its far end */
    protected PlacedRect createPeer() {
        int spacing = peer().getSpacing();
        // The strip is spacing pixels wide (16 from ComponentPeer) at the right edge, and as tall
        // as the box.
        return new PlacedRect(getX() + getWidth() - spacing, getY(), spacing, getHeight());
    }

    public void onSelectionChanged(int[] newSelection, int[] oldSelection) {
        requestRepaint();
    }

    public void onItemsChanged(int[] newItems, int[] oldItems) {
        requestRepaint();
    }

    public void handleKey(int keyCode) {
        int action = Settings.getInstance().getGameAction(keyCode);
        // Action 1 moves the selection up one row and action 6 down one.
        if (rowsFocusable && (action == 1 || action == 6)) {
            select(getSelectedIndex() + (action == 1 ? -1 : 1), false);
        }
    }

    public void handlePointer(int x, int y) {
        if (selectable) {
            // y is taken from the box's top. For example, with 20-pixel rows and a scroll of 40, a
            // tap at y 15 selects row (15 + 40) / 20 = 2.
            select((y + rowsScroll) / peer().getRowHeight(), false);
        }
    }

    public void paint(Painter g) {
        int rowHeight = peer().getRowHeight();
        Style style = getStyle();
        // The rows scroll just far enough for the selected row's bottom to meet the box's bottom.
        // With 20-pixel rows, row 5 selected and height 80, that is 6 * 20 - 80 = 40.
        // handlePointer uses the value from the last paint.
        rowsScroll = Math.max(0, (getSelectedIndex() + 1) * rowHeight - getHeight());
        for (int i = 0; i < model.size(); i++) {
            int y = getY() + i * rowHeight - rowsScroll;
            int color = i == getSelectedIndex() ? getForm().getFocusedStyle().getBackgroundColor() : style.getBackgroundColor();
            // A colour of -1 means no background is filled.
            if (color != -1) {
                g.setColor(color);
                g.fillRect(getX(), y, getWidth(), rowHeight);
            }
            peer().paintRow(g, model.getItem(i).toString(), getX(), y, getWidth(), getAlignment(), style.getForegroundColor());
        }
    }

    protected Dimension getPreferredSize() {
        // Tall enough for every row.
        return new Dimension(fitContent ? getMinWidth() : getMaxWidth(), model.size() * peer().getRowHeight());
    }
}
