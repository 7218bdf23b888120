package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to JIRA servers (connections and credentials), shared by the JIRA issue sources and
 * commit handlers.
 */
public interface JiraAccess {
    /**
     * The value of the HTTP Authorization header for requests to the JIRA server at the base URL;
     * null to send requests without credentials.
     */
    @Nullable
    String getAuthorization(@NotNull String baseUrl);
}
