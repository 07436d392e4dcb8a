/**
 * Supplies a DefaultResult carrying the pending flag, or throws ProviderException with an empty
 * message when unavailable.
 */
public final class DefaultParserFactory extends ParserFactory {
	private boolean pending = false;
	private boolean available = true;

	public final Result provide() throws ProviderException {
		if (!this.available) {
			throw new ProviderException("");
		} else {
			return new DefaultResult(this.pending);
		}
	}
}
