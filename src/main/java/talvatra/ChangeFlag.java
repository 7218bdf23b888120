package talvatra;

/**
 * Tells the caller of a save whether the saved page changed something in particular, e.g. a
 * setting that needs a restart.
 */
public final class ChangeFlag {
    private boolean set;

    /**
     * Marks the change as made.
     */
    public void set() {
        set = true;
    }

    public boolean isSet() {
        return set;
    }
}
