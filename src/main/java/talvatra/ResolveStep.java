package talvatra;

/**
 * What a refresh of a working copy model brought up to date, told to its listeners.
 */
public enum ResolveStep {
    /**
     * The root, scanned with new scan options.
     */
    INITIAL,
    /**
     * The local states of changed files.
     */
    LOCAL,
    /**
     * The local states of the whole working copy.
     */
    UPDATE_LOCAL_MODIFICATIONS,
    /**
     * The states in the repository.
     */
    REMOTE,
    /**
     * The states in the repository were dropped.
     */
    CLEAR_REMOTE_STATES,
    /**
     * The revision and the state in the repository of one entry.
     */
    SET_REVISION_AND_REMOTE_STATE,
    /**
     * The locks.
     */
    LOCKS
}
