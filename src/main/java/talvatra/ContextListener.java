package talvatra;

/**
 * Told when the context a view shows (such as the repository browser's location or revision)
 * changes.
 */
public interface ContextListener {
    void contextChanged();
}
