/**
 * Marks what runs on the display over time: transitions and the pollers that drive them.
 */
public interface Activatable {
}
