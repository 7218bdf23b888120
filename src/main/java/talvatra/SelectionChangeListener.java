package talvatra;

/**
 * Told when the selection of a view changed.
 */
@FunctionalInterface
public interface SelectionChangeListener {
    void selectionChanged();
}
