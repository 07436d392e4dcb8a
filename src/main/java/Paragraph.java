/**
 * This class keeps the particular layout/paging info for the paragraph component.
 */

public final class Paragraph 

{
	private final Image font;
	private final short[] advances;
	private final boolean[] wrapFlags;
	private final byte[] lengths;
	private int[] lineStarts;
	private final int lineHeight;
	private final boolean justified;
	private int spacing;
	private final int breakChar;
	private int lineCount;
	private short[] lineWidths;
	private final int[] charIndices;
	private final byte[] charWidths;
	private int currentLine = 0;
	private int pageLines = 0;
	private int viewHeight;
	private int lineStart;

	/**
	 * Builds the paragraph from its character indices and measures the line widths.
	 */
	public Paragraph(Image font, int[] charIndices, boolean[] wrapFlags, 
			short[] charAdvances, byte[] charWidths, int lineHeight, 
			boolean justified, int breakChar, int capacity, boolean size) {
		this.font = font;
		this.charIndices = charIndices;
		this.charWidths = charWidths;
		this.breakChar = breakChar;
		// When size is set, the tables start at 200 entries. Otherwise they start at one entry.
		// Either way only the widths table grows during this scan.
		if (!size) {
			lineWidths = new short[1];
			lineStarts = new int[1];
		} else {
			lineWidths = new short[200];
			lineStarts = new int[200];
		}
		spacing = 1;
		this.wrapFlags = wrapFlags;
		advances = new short[charIndices.length];
		lengths = new byte[charIndices.length];
		short runningWidth = 0;
		short lineCount = 0;
		for (int i = 0; i < charIndices.length; i++) {
			int charIndex;
			// An index of -1 is skipped and -2 marks a hard line break. Each -2 is recorded as -2
			// in lengths, and the layout and drawing code treat it as a new line.
			if ((charIndex = charIndices[i]) != -1) {					
				if (charIndex == -2) {
					if (!size)
						lineWidths[lineCount] = runningWidth;
					runningWidth = 0;					
					lengths[i] = -2;					
					lineCount++;				
					if (lineCount >= lineWidths.length)
							lineWidths = growShortArray(lineWidths, (byte) 10);			
				} else {				
					advances[i] = charAdvances[charIndex];
					short width = charWidths[charIndex];
					lengths[i] = (byte) width;
					runningWidth += width;
				}
			}
		}
		lineWidths[lineCount] = runningWidth;
		// The line count is one more than the number of breaks, so text with no -2 is one line.
		this.lineCount = lineCount + 1;		

		this.lineHeight = lineHeight;
		this.justified = justified;
	}

	/**
	 * Draws the current page of text at the given position.
	 */
	public final void drawLines(int x, int y, Painter cs) {
		int minX = cs.clipLeft();		
		int minY = cs.clipTop();
		int maxX = cs.clipRight();
		int maxY = cs.clipBottom();
		int startX = x;
		int curLineStart = lineStarts[currentLine];
		lineStart = curLineStart;
		int curLineEnd;
		// The page ends at the start of line currentLine + pageLines, or at the end of the text
		// when that line does not exist. A start of 0 is unset, so it is also read as the end of
		// the text.
		if ((currentLine + pageLines) <= (lineCount - 1)) {
			curLineEnd = lineStarts[currentLine + pageLines];
		} else {
			curLineEnd = advances.length;
		}
		if (curLineEnd == 0)
			curLineEnd = advances.length;
		boolean prevWrapFlag = false;
		byte gapSpace = 0; 		
		for (int i = curLineStart; i < curLineEnd; i++) {
			byte len;
			// A length of 0 is skipped. A negative length (-2 for a hard break, -3 for a wrapped
			// break character) starts a new line. A positive length is drawn.
			if ((len = lengths[i]) != 0) {
				if (len < 0) {
					x = startX;
					y += (lineHeight + spacing);
				} else {
					if (x > minX) {
						int clipXWidth = x - len;
						cs.clipRect(clipXWidth, y, len, lineHeight);
						// Glyphs are placed leftward from x, and x is reduced by each width after
						// drawing.
						int imageX = x - advances[i] - len;
						cs.drawImage(font, imageX, y);
						if (justified) {
							if (wrapFlags[i] && prevWrapFlag) {
								if (i + 1 < advances.length) {
									if (!wrapFlags[i + 1]) {
										x = x - gapSpace;
										prevWrapFlag = false;
									}
								}
								x = x + 3;
							} else {
								if (i + 1 < advances.length) {
									if (!wrapFlags[i + 1]) {
										x = x - len;
									} else {
										gapSpace = (byte) len;
										prevWrapFlag = true;
										x = x - 3;
									}
								}
							}
						} else {
							x = x - len;
						}
						cs.setClip(minX, minY, maxX, maxY);
					}
				}
			}
		}
	}

	/**
	 * Wraps the text at break characters and works out how many lines fit on a page.
	 */
	public final void layout(int width, int firstIndentWidth, 
			int pageHeight, int wrapIndentWidth, int pageLineCount) {
		// Every earlier start is cleared, because a later start of 0 means there is no line there.
		for (int i = 0; i < lineStarts.length; i++)
			lineStarts[i] = 0;
		spacing = wrapIndentWidth;
		viewHeight = pageHeight;
		pageLines = 0;
		int lineCount = 0;
		int lastBreakChar = -1;		
		short lineLength = 0;
		short lastBreakCharAdvance = 0;
		int lineStart = 0;		
		for (int i = 0; i < lengths.length; i++) {
			if (wrapFlags[i]) {
				continue;
			}
			byte len;
			// A -3 marks a break character wrapped by an earlier layout. Its width is restored so
			// that the text can wrap again at the new width.
			if ((len = lengths[i]) == -3) {
				len = charWidths[charIndices[i]];
				lengths[i] = len;
			} else if (len == -2) {
				lineWidths[lineCount] = lineLength;
				lineStart = i + 1;
				lineCount++;
				if (lineCount >= lineStarts.length)
					lineStarts = growIntArray(lineStarts, (byte) 100);
				lineStarts[lineCount] = i + 1;
				if (lineCount >= lineWidths.length)
					lineWidths = growShortArray(lineWidths, (byte) 100);
				lineLength = 0;
				continue;
			}
			if (charIndices[i] == breakChar) {
				lastBreakChar = i;
				lastBreakCharAdvance = lineLength;
			}
			lineLength += len;
			// When the line overflows, it wraps at the last break character after the current line
			// start. If there is no such character, the line keeps growing past the width.
			if (lineLength > width) {
				if (lastBreakChar > lineStart) {					
					lengths[lastBreakChar] = -3;	
					lineStart = lastBreakChar + 1;					
					lineWidths[lineCount] = (short) lastBreakCharAdvance;
					short startBreak = charWidths[breakChar];
					// For example, with lineLength 120, a break at advance 70 and a break width of
					// 4, the new line starts at 46.
					lineLength -= (lastBreakCharAdvance + startBreak);					
					lineCount++;										
					if (lineCount >= lineStarts.length)
						lineStarts = growIntArray(lineStarts, (byte) 100);
					lineStarts[lineCount] = lastBreakChar + 1;
					if (lineCount >= lineWidths.length)
						lineWidths = growShortArray(lineWidths, (byte) 100);
				}
			}
			// Only the first counted character is measured against width. Every later one is
			// measured against firstIndentWidth.
			width = firstIndentWidth;
		}
		lineWidths[lineCount] = lineLength;
		this.lineCount = lineCount + 1;
		int lineYpos = 0;
		pageLines = 0;
		// This gives the largest n with n*(lineHeight+spacing)-spacing below viewHeight. For
		// example, with a height of 10, spacing of 2 and view of 50, the positions are 10, 22, 34,
		// 46, 58, so pageLines is 4.
		while (lineYpos < viewHeight) {
			pageLines++;			
			lineYpos = (lineHeight + wrapIndentWidth) * pageLines - wrapIndentWidth;
		}
		pageLines--;
	}

	/**
	 * Returns number of lines
	 * 
	 * @return int
	 */
	public final int getLineCount() {
		return lineCount;
	}

	/**
	 * Grows short array.
	 * 
	 * @param shortArray
	 *            short[]
	 * @param nbrNewShorts
	 *            byte
	 * @return short[]
	 */
	private static short[] growShortArray(short[] shortArray, byte nbrNewShorts) {
		short[] newShortArray = new short[shortArray.length + nbrNewShorts];
		System.arraycopy(shortArray, 0, newShortArray, 0, shortArray.length);
		return newShortArray;
	}

	/**
	 * Grows Integer array
	 * 
	 * @param intArray
	 *            int[]
	 * @param nbrNewIntegers
	 *            byte
	 * @return int[]
	 */
	private static int[] growIntArray(int[] intArray, byte nbrNewIntegers) {
		int[] newIntArray = new int[intArray.length + nbrNewIntegers];
		System.arraycopy(intArray, 0, newIntArray, 0, intArray.length);
		return newIntArray;
	}

	/**
	 * Returns the current line.
	 * 
	 * @return int
	 */
	public final int getCurrentLine() {
		return currentLine;
	}

	public final void setCurrentLine(int line) {
		currentLine = line;
	}

	/**
	 * Set current line clamps to the nearest full page boundary
	 */
	public final void clampCurrentLine() {
		if (lineStart == 0)
			return;
		// The first line starting after the drawn start is located, then the line is stepped back
		// to a multiple of pageLines and clamped into the range 0 to lineCount-1. pageLines must
		// be nonzero.
		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] > lineStart) {
				while ((currentLine % pageLines) != 0)
					currentLine = --i;					
				if (currentLine < 0)
					currentLine = 0;
				else if (currentLine >= lineCount)
					currentLine = lineCount - 1;				
				return;
			}
		}
	}

	/**
	 * Return page line count.
	 * 
	 * @return int
	 */
	public final int getPageLines() {
		return pageLines;
	}

	/**
	 * Moves to the next page if that page has a start line.
	 */
	public final void nextPage() {
		// The next page exists only if its start lies inside lineStarts and was recorded as
		// nonzero.
		if (currentLine + pageLines < lineStarts.length && lineStarts[currentLine + pageLines] != 0)
			currentLine += pageLines;
	}

	/**
	 * Moves to the previous page, stopping at the first line.
	 */
	public final void previousPage() {
		// The result is clamped so that going back from the first page stays on line 0.
		currentLine -= pageLines;
		if (currentLine < 0)
			currentLine = 0;
	}
}
