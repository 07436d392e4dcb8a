/*
 * Shows a plain text book a page at a time: open() only records what to load, and run(), as a
 * Runnable, reads the file or bundled resource as UTF-8, lays it out with the bitmap font and
 * calls onLoaded on the owner form. paint uses the pageText that run() sets, lays it out again
 * when the size changes, and draws the lines and a page counter. Keys and taps turn pages or open
 * and close a panel of commands on the owner form.
 */
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class ReaderCanvas extends Target implements Runnable {
	private Paragraph pageText;
	private int margin;
	private int lineSpacing = 2;
	private int lineLimit = -1;
	private FileConnection fileConnection;
	private boolean isPanelOpen;
	private String path;
	public int entryId;
	private boolean isResource;
	private int pageCount;
	private int currentPage;
	private int startLine = 0;
	private int lastWidth;
	private int lastHeight;
	private Form owner;
	private Font font;
	
	public ReaderCanvas(Form owner) {
		font = Font.create(0, 0, 8);
		this.owner = owner;
		// Layout width is the area width less 5 and is passed as both width arguments to layout.
		margin = getMaxWidth() - 5;
		lastWidth = getMaxWidth();
		lastHeight = getMaxHeight();
	}
	
	protected final Dimension getPreferredSize() {
		return new Dimension(owner.getContentWidth(), owner.getContentHeight());
	}

	public final void open(String path, int entryId, boolean isResource) {
		open(path, entryId, isResource, 0);
	}

	/**
	 * Nothing is read here; run() loads the text and resumes at startLine.
	 */
	public final void open(String path, int entryId, boolean isResource, int startLine) {
		this.path = path;
		this.entryId = entryId;
		this.isResource = isResource;
		this.startLine = startLine;
	}

	public final void run() {
		Busy loading = new Busy();
		loading.show();

		if (!isResource) {
			try {
				// Files open read-only through Connector; resources come from the class loader
				// further down.
				fileConnection = (FileConnection) Connector.open(path, Connector.READ);
			} catch (IOException e) {
				// If the file connection fails, the busy indicator goes and onLoaded() is not
				// called.
				loading.hide();
				return;
			}
		}

		StringBuffer content = new StringBuffer();
		InputStreamReader reader = null;

		try {
			if (!isResource) {
				reader = new InputStreamReader(fileConnection.openInputStream(), "UTF-8");
			} else {
				reader = new InputStreamReader(this.getClass().getResourceAsStream(path), "UTF-8");
			}

			int ch;
			while ((ch = reader.read()) != -1) {
				content.append((char) ch);
			}

			// Leading carriage returns are removed; an empty text makes charAt throw, which the
			// catch below treats like any read failure.
			while (content.charAt(0) == 13) {
				content.deleteCharAt(0);
			}

			String text = content.toString();
			reader.close();
			pageText = MReader.bitMapFont.layoutText(text, true);
			pageText.layout(margin, margin, getMaxHeight(), lineSpacing, lineLimit);
			pageText.setCurrentLine(startLine);
			loading.hide();
			owner.onLoaded();
		} catch (Exception e) {
			loading.hide();
		} finally {
			// The reader, its stream and the file connection are released on either path.
			try {
				if (reader != null) {
					reader.close();
				}
				if (fileConnection != null) {
					fileConnection.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public final void paint(Painter g) {
		int width = getWidth();
		int height = getHeight();
		
		// Layout is redone only when the size changes, and the current line is clamped to stay
		// within the new line count.
		if (lastWidth != width || lastHeight != height) {
			lastWidth = width;
			lastHeight = height;
			margin = width - 5;
			pageText.layout(margin, margin, height, lineSpacing, lineLimit);
			pageText.clampCurrentLine();
		}
		
		int leftMargin = margin;
		if (MReader.dayMode) {
			g.setColor(MReader.dayBackColor);
		} else {
			g.setColor(0);
		}
		
		g.fillRect(getX(), this.getY(), width, height);
		g.setColor(MReader.DARK_GRAY);
		
		// pageCount is ceil(lines / pageLines), e.g. 95 lines at 20 per page gives 5. currentPage
		// is the 1-based page holding the current line, e.g. line 40 gives ceil(41/20) = 3.
		pageCount = (int)Math.ceil((double)pageText.getLineCount() / pageText.getPageLines());
		
		currentPage = (int)Math.ceil((double)(pageText.getCurrentLine() + 1) / pageText.getPageLines());
		
		g.setFont(font);
		
		pageText.drawLines(leftMargin, 10, g);
		String pageIndicator = new StringBuffer().append(pageCount).append(" / ").append(currentPage).toString();
		
		g.drawString(pageIndicator, width / 2 - font.stringWidth(pageIndicator) / 2, height - font.getHeight());
	}
	
	public final int getCurrentLine() {
		return pageText.getCurrentLine();
	}
	
	public final void handleKey(int key) {
		// Actions 1 and 5 go back a page, 2 and 6 go forward, and the listed select-type actions
		// toggle the panel; every key repaints.
		switch (Settings.getInstance().getGameAction(key)) {
			case 1:
			case 5:
				pageText.previousPage();
				break;
			
			case 2:
			case 6:
				pageText.nextPage();
				break;
			
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 42:
			case 48:
			case 53:
				togglePanel();
				break;
		}

		requestRepaint();
	}

	public final void handlePointer(int x, int y) {
		// Taps above the centre minus 50 go back, below the centre plus 50 go forward, and the
		// 100-pixel band between them toggles the panel, e.g. height 320 gives under 110 and over
		// 210.
		if (y < getHeight() / 2 - 50) {
			pageText.previousPage();
		} else if (y > getHeight() / 2 + 50) {
			pageText.nextPage();
		} else {
			togglePanel();
		}

		requestRepaint();
	}

	/**
	 * Opening adds the back and bookmark commands; closing shuts the menu and restores the form's
	 * commands before the flag flips.
	 */
	private void togglePanel() {
		if (isPanelOpen) {
			owner.closeMenu();
			owner.restoreCommands();
		} else {
			owner.addCommand(MReader.cmdBack);
			owner.addCommand(MReader.cmdAddBookmark);
		}

		isPanelOpen = !isPanelOpen;
	}

	public final void release() {
		owner = null;
	}
}
