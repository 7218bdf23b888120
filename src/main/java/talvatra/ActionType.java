package talvatra;

/**
 * What a JIRA workflow action does to an issue.
 */
enum ActionType {
    /** Resolves the issue, possibly with fix versions. */
    resolve,
    /** Sets the issue in progress. */
    startProgress,
    /** Any other workflow step. */
    other
}
