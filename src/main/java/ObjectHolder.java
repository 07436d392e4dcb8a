/**
 * This class is a very simple wrapper supporting storing of any object.
 */

public final class ObjectHolder {
    private Object value;


    /** Wraps the given value. */
    public ObjectHolder(Object value) {
        this.value = value;
    }

    public ObjectHolder(Object value, int maxStates) {
		this.value = value;
	}

	/**
    * Get the value
    * @return the wrapped value
    */
    public final Object getValue() {
        return value;
    }
    
    	/**
	 * Returns the value wrapped if it is a Command, otherwise null.
	 */
	public final Command getCommand() {
		// A null value also yields null, because instanceof is false for null.
		if (value instanceof Command)
			return (Command) value;
		else
			return null;
	}
    
   
    

}
