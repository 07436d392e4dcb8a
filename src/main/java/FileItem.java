/**
 * A FileBrowser menu row for a directory: it shows the path minus its last character next to the
 * browser's folder icon, colours itself by day or night mode and focus, and opens on a select-type
 * key or a second tap while focused by pointing the browser at its path and index URL and starting
 * a load.
 */
public final class FileItem extends MenuItem {
   private String path;
   private String label;
   
   private String indexUrl;
   
   private Image icon;
   
   private FileBrowser navigator;
   
   public FileItem(String path, String indexUrl, FileBrowser browser) {
      navigator = browser;
      this.path = path;
      // Drops the last character of the path, e.g. "books/" becomes "books". An empty path makes
      // substring throw.
      label = path.substring(0, path.length() - 1);
      this.indexUrl = indexUrl;
      icon = navigator.getDirIcon();
   }

   protected final Dimension getPreferredSize() {
      // Five pixels narrower than the screen and two font lines high.
      return new Dimension(navigator.screen.getWidth() - 5, this.font.getHeight() * 2);
   }

   public final void handleKey(int keyCode) {
      switch(Settings.getInstance().getGameAction(keyCode)) {
      // Any of these game actions opens the entry.
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 53:
         openLink();
         break;
      }

   }

   public final void focusGained(Target target) {
      focused = true;
   }

   public final void focusLost(Target target) {
      focused = false;
      pressed = false;
   }

   public final void handlePointer(int x, int y) {
      // The first tap only sets pressed and a second tap while focused opens; focusLost clears
      // both flags, so tapping starts over.
      if (focused & pressed) {
         openLink();
      } else {
         pressed = true;
      }

   }

   public final void paint(Painter g) {
      if (focused) {
         if (MReader.dayMode) {
            g.setColor(MReader.dayRowSBColor);
         } else {
            g.setColor(MReader.nightRowSBColor);
         }
      } else if (MReader.dayMode) {
         g.setColor(MReader.dayRowBColor);
      } else {
         g.setColor(MReader.nightRowBColor);
      }

      g.fillRect(getX(), getY(), getWidth(), getHeight());
      // The icon sits iconWidth from the right edge, centred vertically.
      g.drawImage(icon, getWidth() - iconWidth, getHeight() / 2 - iconHeight / 2 + getY());
      if (MReader.dayMode) {
         g.setColor(0);
      } else {
         g.setColor(MReader.WHITE);
      }

      g.setFont(font);
      // The label is centred both ways within the row.
      g.drawString(label, getWidth() / 2 - font.stringWidth(label) / 2, getHeight() / 2 - font.getHeight() / 2 + getY());
   }

   public final void openLink() {
      // The browser is cleared before its path and URL are set, then a load begins with a
      // FileEntry of ids -1 and empty strings.
      navigator.clear();
      navigator.currentPath = path;
      navigator.fileUrl = indexUrl;
      navigator.startLoad(new FileEntry(-1, -1, "", "", null));
   }
}
