package talvatra;

/**
 * Handles an action on the current selection: says whether it applies, runs it on a selection of
 * nodes, or on a list of items.
 */
public interface ActionHandler {
    boolean accepts(ItemList model, SelectionSet selection);

    void execute(SelectionSet selection);

    void cancel(ItemList model);
}
