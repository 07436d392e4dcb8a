/*
 * Single-selection combo box built on Box: every selection is made with shift cleared, and a popup
 * list opens on game action 8 or on a pointer hit on the arrow. showPopup builds a modal
 * AlertScreen around a second Box on the same model, sizes and places it against the form, and
 * waits for the command that show returns. On cancel it selects the saved index again. Painting
 * and preferred size come from the theme renderer.
 */
import javax.microedition.lcdui.Graphics;

public final class ComboBox extends Box {
    /**
     * Static default copied into usePopupOrder in the constructor, so changing it affects only
     * boxes made later.
     */
    private static boolean defaultEnabled = true;

    /**
     * When true, the popup gets OK and Cancel commands in the order Settings gives.
     */
    private boolean usePopupOrder;
    
    //{{{ new ComboBox()
    public ComboBox() {
        this(new Model());
    }
    //}}}
    
    //{{{ new ComboBox(1)
    private ComboBox(Model model) {
        super(model);
        usePopupOrder = defaultEnabled;
        
        setName("ComboBox");
        ((ComponentPeer)super.getNode()).setEnabled(false);
        setFocusable(false);
        setSelectable(false);
        
        setAlignment(Graphics.HCENTER);
        
        Node node = getNode();
        // Each name is applied only when the node is a Target and when it has a target.
        if (node instanceof Target) {
            ((Target) getNode()).setName("ComboBoxItem");
        }
        
        Target target = getNode().getTarget();
        if (target != null) {
            target.setName("ComboBoxFocus");
        }
    }
    //}}}
    
    //{{{ onInit
    protected final void onInit() {
    }
    //}}}
    
    //{{{ createPeer
    protected final PlacedRect createPeer() {
        return this.getBoundsRect();
    }
    //}}}
    
    //{{{ setSelectedIndex
    public final void setSelectedIndex(int index) {
        // Shift is always passed as false, keeping the selection to one item.
        super.select(index, false);
    }
    //}}}
    
    //{{{ select
    public final void select(int id, boolean shift) {
        // Overrides select so that a shift selection still picks one item.
        super.select(id, false);
    }
    //}}}
    
    //{{{ onSelectionChanged
    public final void onSelectionChanged(int[] newSelection, int[] oldSelection) {
    }
    //}}}
    
    //{{{ onItemsChanged
    public final void onItemsChanged(int[] newItems, int[] oldItems) {
    }
    //}}}
    
    //{{{ showPopup
    protected final void showPopup() {
        AlertScreen popup = new AlertScreen("ComboBoxPopup", "");
        popup.setModal(true);
        
        popup.setEnterTransition(Transition.create());
        popup.setExitTransition(Transition.create());
        popup.setLayout(new BorderLayout());
        
        // The list shares this box's model, so picks in the popup change this box's selection
        // directly, which is why cancel selects the saved index again.
        Box list = new Box(getModel());
        list.setWidth(getPreferredWidth());
        list.setAlignment(getAlignment());
        list.setContent(getNode());
        // This second setWidth replaces the first, so the list ends up at the minimum width.
        list.setWidth(getMinWidth());
        list.setName("ComboBoxList");
        
        list.peerRect = peerRect;
        list.owner = this;
        
        popup.add("Center", list);
        
        Form form = this.getForm();
        list.getModel().setListener(null);
        Style style = popup.getRoot().getStyle();
        // Width is the larger of box and content width plus renderer spacing, capped at the form
        // root width, e.g. 80 and 120 plus 4 under a root of 100 gives 100.
        int width = Math.max(this.getWidth(), list.getContentWidth());
        int availWidth = width + Theme.getInstance().getRenderer().getSpacing();
        width = Math.min(availWidth, form.getRoot().getWidth());

        // Height adds the top and bottom insets, indexes 0 and 2, to the content height.
        int popupHeight = popup.getRoot().getContentHeight() +
            style.getInset(false, 0) +
            style.getInset(false, 2);
        int yPos = 0;
        int height = this.getAnchorY();
        int formHeight = form.getHeight();

        // leave out the first item of the form and its padding
        if (form.getItemCount() > 1) {
            Target input = form.getItem(0).getTarget();
            Style inputStyle = input.getStyle();
            formHeight -= input.getHeight();
            formHeight -= inputStyle.getPadding(0) + inputStyle.getPadding(2);
        }

        // With formHeight 300, popup 80 and anchor 200 it is above: yPos 100, height 120. With
        // anchor 50 and box height 20 it is below: height 70, yPos 150. A popup too tall for the
        // form gets height 0.
        if (popupHeight < formHeight) {
            if (height > formHeight / 2) {
                yPos = formHeight - height;
                height -= popupHeight;
            } else {
                height += this.getHeight();
                yPos = formHeight - height - popupHeight;
            }
        } else {
            height = 0;
        }

        int xPos = this.getLeft();
        int widthOverflow = form.getWidth() - xPos - width;
        // A popup that would pass the right edge moves left, e.g. form 240, left 200, width 100
        // gives overflow -60 and xPos 140.
        if (widthOverflow < 0) {
            xPos += widthOverflow;
            widthOverflow = 0;
        }

        list.fitContent = true;
        popup.setDefaultCommand(popup.cancelCommand);
        popup.setCancelable(false);
        if (this.usePopupOrder) {
            if (Settings.getInstance().isReversed()) {
                popup.addCommand(popup.okCommand);
                popup.addCommand(popup.cancelCommand);
            } else {
                popup.addCommand(popup.cancelCommand);
                popup.addCommand(popup.okCommand);
            }
        }

        // Selection and form focus are saved before the popup opens because the shared model can
        // change during it; focus is parked at 0 with suppressFocus set until show returns.
        int currentFocus = this.getSelectedIndex();
        int focusIndex = form.getFocusedIndex();
        form.setFocusIndex(0);
        Form.suppressFocus = true;
        // Negative positions and sizes are clamped to 0 before show.
        Command result = popup.show(Math.max(height, 0), Math.max(yPos, 0),
            Math.max(xPos, 0), Math.max(widthOverflow, 0), false, true);
        Form.suppressFocus = false;
        form.setFocusIndex(focusIndex);
        if (result == popup.cancelCommand) {
            super.select(currentFocus, false);
        }

    }
    //}}}
    
    //{{{ keyPressed
    public final void keyPressed(int keyCode) {
        int action = Settings.getInstance().getGameAction(keyCode);
        // Game action 8 opens the popup; every other key goes to Box handling.
        if (action == 8) {
            this.showPopup();
        } else {
            super.handleKey(keyCode);
        }
    }
    //}}}
    
    //{{{ pointerReleased
    public final void pointerReleased(int x, int y) {
    }
    //}}}
    
    //{{{ handlePointer
    public final void handlePointer(int x, int y) {
        // Pointer input opens the popup only on an arrow hit.
        if (isArrowHit()) {
            showPopup();
        }
    }
    //}}}
    
    //{{{ paint
    public final void paint(Painter g) {
        Theme.getInstance().getRenderer().paint(g, this);
    }
    //}}}
    
    //{{{ getPreferredSize
    protected final Dimension getPreferredSize() {
        return Theme.getInstance().getRenderer().getSize(this);
    }
    //}}}
    
    //{{{ getItemType
    public final int getItemType() {
        return 2;
    }
    //}}}
}
