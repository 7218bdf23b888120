package talvatra;

/**
 * A choice offered in an option list.
 */
public interface Option {
    String getLabel();

    /**
     * Whether the option is offered; all are unless an option says otherwise.
     */
    default boolean isVisible() {
        return true;
    }
}
