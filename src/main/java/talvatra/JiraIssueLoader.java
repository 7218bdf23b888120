package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the unresolved JIRA issues of a project that are assigned to the current user, through
 * JIRA's REST API, and turns them into texts for commit messages ("KEY-1 Summary"). The issues are
 * loaded once and kept until refresh.
 */
final class JiraIssueLoader {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.jira");
    private static final int TIMEOUT = 20 * 1000;

    @NotNull
    private final String baseUrl;
    @NotNull
    private final List<String> projectKeys;
    @NotNull
    private final JiraAccess access;
    @NotNull
    private final ActionContext2 context;
    @Nullable
    private List<String[]> issues;

    private JiraIssueLoader(@NotNull String baseUrl, @NotNull List<String> projectKeys, @NotNull JiraAccess access,
                            @NotNull ActionContext2 context) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.projectKeys = projectKeys;
        this.access = access;
        this.context = context;
    }

    @NotNull
    static JiraIssueLoader create(@NotNull String baseUrl, @NotNull List<String> projectKeys, @NotNull JiraAccess access,
                                  @NotNull ActionContext2 context) {
        return new JiraIssueLoader(baseUrl, projectKeys, access, context);
    }

    /**
     * The texts for the issues (each a key and a summary), one per line.
     */
    @NotNull
    static String toHistoryEntries(@NotNull List<String[]> issues) {
        final StringBuilder text = new StringBuilder();
        for (String[] issue : issues) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(issue[0]).append(' ').append(issue[1]);
        }
        return text.toString();
    }

    /**
     * Passes the issues (pairs of key and summary) to the consumer, loading them in the background
     * first if needed; a failure is shown to the user and passes nothing.
     */
    void load(@NotNull Consumer<List<String[]>> consumer) {
        final List<String[]> loaded;
        synchronized (this) {
            loaded = issues;
        }
        if (loaded != null) {
            consumer.accept(loaded);
            return;
        }
        ApplicationContext.runInBackground(() -> {
            try {
                final List<String[]> result = query();
                synchronized (this) {
                    issues = result;
                }
                consumer.accept(result);
            }
            catch (IOException | ParseException e) {
                LOG.warn("Could not load issues from " + baseUrl, e);
                Dialogs.showError(null, "JIRA", "Could not load the issues from " + baseUrl + ".", e.getMessage(), true, context);
            }
        });
    }

    /**
     * Drops the loaded issues, so the next load asks JIRA again.
     */
    synchronized void refresh() {
        issues = null;
    }

    @NotNull
    private List<String[]> query() throws IOException, ParseException {
        final String jql = "project in (" + String.join(",", projectKeys) + ") AND assignee = currentUser() AND resolution = Unresolved ORDER BY updated DESC";
        final String url = baseUrl + "/rest/api/2/search?fields=summary&maxResults=100&jql=" + URLEncoder.encode(jql, StandardCharsets.UTF_8);
        final HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        final String authorization = access.getAuthorization(baseUrl);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try {
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("JIRA answered " + status + " " + connection.getResponseMessage());
            }
            try (InputStream stream = connection.getInputStream(); Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                final JSONObject response = (JSONObject) new JSONParser().parse(reader);
                final JSONArray found = (JSONArray) response.get("issues");
                if (found == null) {
                    return Collections.emptyList();
                }
                final List<String[]> result = new ArrayList<>();
                for (Object item : found) {
                    final JSONObject issue = (JSONObject) item;
                    final JSONObject fields = (JSONObject) issue.get("fields");
                    final Object summary = fields != null ? fields.get("summary") : null;
                    result.add(new String[]{String.valueOf(issue.get("key")), summary != null ? String.valueOf(summary) : ""});
                }
                return result;
            }
        }
        finally {
            connection.disconnect();
        }
    }
}
