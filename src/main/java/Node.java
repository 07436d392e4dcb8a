/**
 * Something placed in a container: a widget, or a painter standing in for one.
 */
public interface Node {
    /** @return the widget behind this node, or null when there is none */
    Target getTarget();
}
