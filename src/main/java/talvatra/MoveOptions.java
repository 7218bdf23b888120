package talvatra;

/**
 * How moved blocks of lines are detected in a comparison.
 */
public final class MoveOptions {
    /**
     * The detection the changes view starts with.
     */
    public static final MoveOptions DEFAULT = new MoveOptions();

    private MoveOptions() {
    }
}
