package talvatra;

/**
 * Told when the context it listens to, such as a selection, has changed.
 */
public interface ContextChangeListener {
    void contextChanged();
}
