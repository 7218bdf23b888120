package talvatra;

/**
 * Where the revisions of a log or revision graph come from.
 */
public enum RevisionMode {
    /**
     * Read directly from the repository's log.
     */
    LOG,
    /**
     * Read from the log cache, which is brought up to date from the repository.
     */
    REMOTE
}
