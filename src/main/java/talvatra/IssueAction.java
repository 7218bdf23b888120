package talvatra;

/**
 * The JIRA workflow steps that a commit can apply to the issues named in its message.
 */
public enum IssueAction {
    setInProgress,
    resolve,
    close
}
