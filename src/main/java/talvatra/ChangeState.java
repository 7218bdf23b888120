package talvatra;

/**
 * Where a directory's changes are: in the directory itself, below it, both or nowhere.
 */
public enum ChangeState {
    NONE,
    SELF,
    BELOW,
    SELF_AND_BELOW;

    /**
     * @param self  whether the directory itself has the change
     * @param below whether something below the directory has it
     */
    public static ChangeState of(final boolean self, final boolean below) {
        if (self) {
            return below ? SELF_AND_BELOW : SELF;
        }
        return below ? BELOW : NONE;
    }
}
