package talvatra;

/**
 * Ids of the actions that step through the changes of a comparison.
 */
public final class DiffActions {
    public static final ActionId PREVIOUS_CHANGE = ActionId.of("previous-change");
    public static final ActionId NEXT_CHANGE = ActionId.of("next-change");

    private DiffActions() {
    }
}
