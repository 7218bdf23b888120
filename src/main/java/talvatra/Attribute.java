package talvatra;

/**
 * How a label of the branch graph (a branch, tag or other reference) is drawn.
 */
public interface Attribute {
    /**
     * Whether the label is drawn as active rather than greyed.
     */
    boolean enabled();

    /**
     * Whether the label's fill is dark, so that it needs no extra border.
     */
    boolean isDark();

    SignMode signMode();
}
