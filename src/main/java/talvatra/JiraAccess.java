package talvatra;

/**
 * Access to JIRA servers (connections and credentials), shared by the JIRA issue sources and
 * commit handlers.
 */
public interface JiraAccess {
}
