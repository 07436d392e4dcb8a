/**
 * Thrown when a ParserFactory cannot provide a Result.
 */
public final class ProviderException extends Exception {
    /**
     * Carries only a message; no cause is kept.
     */
    public ProviderException(String message) {
        super(message);
    }
}
