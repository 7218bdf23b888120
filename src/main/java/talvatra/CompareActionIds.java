package talvatra;

/**
 * Ids of the actions that choose which whitespace a comparison ignores.
 */
public final class CompareActionIds {
    public static final ActionId IGNORE_LEADING_WHITESPACE = ActionId.of("compare-ignore-leading-whitespace");
    public static final ActionId IGNORE_TRAILING_WHITESPACE = ActionId.of("compare-ignore-trailing-whitespace");
    public static final ActionId IGNORE_INNER_WHITESPACE = ActionId.of("compare-ignore-inner-whitespace");

    private CompareActionIds() {
    }
}
