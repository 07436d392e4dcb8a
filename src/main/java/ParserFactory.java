/**
 * Abstract base class for providers of {@link Result} instances.
 */

public abstract class ParserFactory

{

	/**
	 * Constructs a concrete ParserFactory.
	 */
	protected ParserFactory() {
	}

	/**
	 * Provides a new result.
	 * 
	 * @return the provided result
	 * @exception ProviderException
	 *                if there is a problem providing the result
	 * 
	 */
	public abstract Result provide() throws ProviderException;
}
