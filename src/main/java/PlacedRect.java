/**
 * This class implements an integer rectangle, that is somewhere in space
 */

public final class PlacedRect 

{
	private int left;
	private int top;
	private Dimension size;
	
	/**
	 * Default constructor
	 */
	public PlacedRect() {
		// The size is never null, so the size getters are always available.
		size = new Dimension();
	}
	
	/**
	 * Constructor taking a position and a size
	 * 
	 * @param left
	 * 	Left x.
	 * @param top
	 * 	Top y.
	 * @param size
	 * 	The size of the rectangle
	 */
	public PlacedRect(int left, int top, Dimension size) {
		// The given Dimension is kept, not copied, so later changes to it change this rectangle.
		this.left = left;
		this.top = top;
		this.size = size;		
	}
	
	/**
	 * Constructs a placed rectangle using 4 parameters
	 * 
	 * @param x
	 * 	Left x.
	 * @param y
	 * 	Top y. 
	 * @param width
	 * 	The width of the rectangle
	 * @param height
	 * 	The height of the rectangle
	 */
	public PlacedRect(int x, int y, int width, int height) {
		left = x;
		top = y;
		size = new Dimension(width, height);
	}
	
	/**
	 * Constructs a new rectangle
	 * 
	 * @param rect
	 * 	The rectangle with parameters
	 */
	public PlacedRect(PlacedRect rect) {
		// The copy gets its own Dimension, so resizing one rectangle leaves the other unchanged.
		this(rect.left, rect.top, rect.size.getWidth(), rect.size.getHeight());
	}
	
	/**
	 * Getter for size
	 * 
	 * @return size
	 */
	public final Dimension getSize() {
		return size;
	}
	
	/**
	 * Getter for left x
	 * 
	 * @return left
	 */
	public final int getLeft() {
		return left;
	}
	
	/**
	 * Getter for top y
	 * 
	 * @return top
	 */
	public final int getTop() { 
		return top;
	}
	
	/**
	 * Converts the rectangle to a string
	 */
	public final String toString() {
		return new StringBuffer().append("x = ").append(left).append(" y = ").append(top).append(" size = ").append(size).toString();
	}
	
	/**
	 * Setter for left x
	 * @param x
	 */
	public final void setLeft(int x) {
		left = x;
	}
	
	/**
	 * Setter for top y
	 * @param y
	 */
	public final void setTop(int y) {
		top = y;
	}
	
	/**
	 * Checks if the rectangle contain the points
	 * 
	 * @param x
	 * 	The left x
	 * @param y
	 * 	The top y
	 * @param width
	 * 	The width of the rect
	 * @param height
	 * 	The height of the rect
	 * @return true if it contain the points
	 * 	false if otherwise
	 */
	public final boolean containsRect(int x, int y, int width, int height) {		
		// The edges are inclusive. A rectangle exactly equal to this one is contained.
		if(!(this.left <= x && this.top <= y && this.left + size.getWidth() >= x + width && this.top + size.getHeight() >= y + height))
			return false;		
		return true;
	}
	
	/**
	 * Checks if the rect contains the point
	 * 
	 * @param x
	 * 	The integer x
	 * @param y
	 * 	The integer y
	 * @return true if it contains the points
	 * 	false if otherwise
	 */
	public final boolean containsPoint(int x, int y) {		
		// A point on the right or bottom edge counts as inside, so the covered span is width+1 by
		// height+1.
		if(!(this.left <= x && this.top <= y && this.left + size.getWidth() >= x && this.top + size.getHeight() >= y))
			return false;
		return true;		
	}
	
	/**
	 * Checks if this rect overlaps the given one
	 * 
	 * @param left
	 * 	The start left x
	 * @param top
	 * 	The start top y
	 * @param width
	 * 	The width of the rect
	 * @param height
	 * 	The height of the rect
	 * @return true if the rects overlap
	 * 	false if otherwise	
	 */
	
	public final boolean intersects(int left, int top, int width, int height) {
		int ownWidth = size.getWidth();
		int ownHeight = size.getHeight();		
		return intersect(this.left, this.top, ownWidth, ownHeight, left, top, width, height);
	}
	
	/**
	 * Checks if two rects overlap; a rect with no width or height overlaps nothing.
	 */
	public static boolean intersect(int startX, int startY, int width, int height, 
			int otherX, int otherY, int otherWidth, int otherHeight) {
		// A rectangle with zero or negative width or height never intersects, whatever its
		// position.
		if (!(otherWidth <= 0 || otherHeight <= 0 || width <= 0 || height <= 0)) {
			int otherRight = otherWidth + otherX;
			int otherBottom = otherHeight + otherY;
			int right = width + startX;
			int bottom = height + startY;
			if (!(otherRight < otherX || otherRight > startX))
				return false;
			if (!(otherBottom < otherY || otherBottom > startY))
				return false;
			if (!(right < startX || right > otherX))
				return false;
			if (!(bottom < startY || bottom > otherY))
				return false;
			return true;
		}
		return false;
	}
	
}
