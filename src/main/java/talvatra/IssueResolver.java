package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Applies JIRA workflow steps (start progress, resolve, close) to the issues a commit message
 * names: before the commit it reads the steps JIRA offers and asks the user which to apply, after
 * the commit it applies them through JIRA's REST API.
 */
final class IssueResolver {
    private static final Logger2 LOG = LoggerFactory.getLogger("sc.jira");
    private static final int TIMEOUT = 20 * 1000;

    /**
     * An issue a commit message names, with its JIRA server and the steps that may be applied.
     */
    static final class Issue {
        @NotNull
        final String baseUrl;
        @NotNull
        final String key;
        @NotNull
        final Set<IssueAction> steps;

        Issue(@NotNull final String baseUrl, @NotNull final String key, @NotNull final Set<IssueAction> steps) {
            this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            this.key = key;
            this.steps = steps;
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof Issue && ((Issue) obj).baseUrl.equals(baseUrl) && ((Issue) obj).key.equals(key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(baseUrl, key);
        }
    }

    @NotNull
    private final JiraAccess access;
    @NotNull
    private final List<Issue> issues;
    /**
     * The steps JIRA offers per issue, as transition id and name; read by prepare.
     */
    private final Map<Issue, Map<String, String>> offered = new LinkedHashMap<>();
    /**
     * The transition id the user chose per issue.
     */
    private final Map<Issue, String> chosen = new LinkedHashMap<>();

    private IssueResolver(@NotNull final JiraAccess access, @NotNull final List<Issue> issues) {
        this.access = access;
        this.issues = issues;
    }

    /**
     * The issues of the server's projects that the message names, e.g. "PRJ-12".
     */
    @NotNull
    static Collection findIssues(@NotNull final String message, @NotNull final JiraUrl url, @NotNull final Set steps) {
        final List<Issue> result = new ArrayList<>();
        for (String projectKey : url.getProjectKeys()) {
            final Matcher matcher = Pattern.compile("\\b" + Pattern.quote(projectKey) + "-\\d+\\b").matcher(message);
            while (matcher.find()) {
                result.add(new Issue(url.getBaseUrl(), matcher.group(), (Set<IssueAction>) steps));
            }
        }
        return result;
    }

    /**
     * A resolver for the issues; null when there are none.
     */
    @Nullable
    static IssueResolver create(@NotNull final JiraAccess access, @NotNull final Set issues) {
        return issues.isEmpty() ? null : new IssueResolver(access, new ArrayList<>((Set<Issue>) issues));
    }

    /**
     * Reads the steps JIRA offers for the issues; runs in the background. When JIRA cannot be
     * reached the user is asked whether to go on without it.
     *
     * @return whether to go on
     */
    boolean prepare(@NotNull final ErrorHandler progress, @NotNull final ActionContext2 context, @NotNull final String question,
                    @NotNull final String okLabel) {
        try {
            for (Issue issue : issues) {
                progress.setText("Reading " + issue.key);
                offered.put(issue, readTransitions(issue));
            }
            return true;
        }
        catch (IOException | ParseException e) {
            LOG.warn("Could not read the JIRA issues", e);
            offered.clear();
            return Dialogs.confirm(null, "JIRA", question, e.getMessage(), okLabel, true, context);
        }
    }

    /**
     * Asks the user, issue by issue, whether to apply the step JIRA offers, then goes on with the
     * commit through start.
     */
    void resolve(@Nullable final Runnable start, @NotNull final Selection3 settings, @NotNull final ActionContext2 context) {
        for (Map.Entry<Issue, Map<String, String>> entry : offered.entrySet()) {
            final Issue issue = entry.getKey();
            for (Map.Entry<String, String> transition : entry.getValue().entrySet()) {
                final IssueAction step = toStep(transition.getValue());
                if (step != null && issue.steps.contains(step)
                        && Dialogs.confirm(null, "JIRA", transition.getValue() + " " + issue.key + "?", null, null, false, context)) {
                    chosen.put(issue, transition.getKey());
                    break;
                }
            }
        }
        if (start != null) {
            start.run();
        }
    }

    /**
     * Applies the chosen steps, in the background; failures are shown to the user.
     */
    void resolve(@Nullable final Runnable done, @NotNull final ErrorHandler progress, @NotNull final ActionContext2 context) {
        final Map<Issue, String> steps = new LinkedHashMap<>(chosen);
        chosen.clear();
        ApplicationContext.runInBackground(() -> {
            for (Map.Entry<Issue, String> step : steps.entrySet()) {
                progress.setText("Updating " + step.getKey().key);
                try {
                    applyTransition(step.getKey(), step.getValue());
                }
                catch (IOException e) {
                    LOG.warn("Could not update " + step.getKey().key, e);
                    Dialogs.showError(null, "JIRA", "Could not update " + step.getKey().key + ".", e.getMessage(), true, context);
                }
            }
            progress.setText(null);
            if (done != null) {
                done.run();
            }
        });
    }

    @Nullable
    private static IssueAction toStep(@NotNull final String transitionName) {
        final String name = transitionName.toLowerCase(Locale.ROOT);
        if (name.contains("progress")) {
            return IssueAction.setInProgress;
        }
        if (name.contains("resolve")) {
            return IssueAction.resolve;
        }
        if (name.contains("close")) {
            return IssueAction.close;
        }
        return null;
    }

    @NotNull
    private Map<String, String> readTransitions(@NotNull final Issue issue) throws IOException, ParseException {
        final HttpURLConnection connection = open(issue, "GET");
        try {
            checkStatus(connection);
            try (InputStream stream = connection.getInputStream(); Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                final JSONObject response = (JSONObject) new JSONParser().parse(reader);
                final Map<String, String> result = new LinkedHashMap<>();
                final JSONArray transitions = (JSONArray) response.get("transitions");
                if (transitions != null) {
                    for (Object item : transitions) {
                        final JSONObject transition = (JSONObject) item;
                        result.put(String.valueOf(transition.get("id")), String.valueOf(transition.get("name")));
                    }
                }
                return result;
            }
        }
        finally {
            connection.disconnect();
        }
    }

    private void applyTransition(@NotNull final Issue issue, @NotNull final String transitionId) throws IOException {
        final HttpURLConnection connection = open(issue, "POST");
        try {
            final JSONObject transition = new JSONObject();
            transition.put("id", transitionId);
            final JSONObject body = new JSONObject();
            body.put("transition", transition);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            checkStatus(connection);
        }
        finally {
            connection.disconnect();
        }
    }

    @NotNull
    private HttpURLConnection open(@NotNull final Issue issue, @NotNull final String method) throws IOException {
        final String url = issue.baseUrl + "/rest/api/2/issue/" + issue.key + "/transitions";
        final HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        final String authorization = access.getAuthorization(issue.baseUrl);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        return connection;
    }

    private static void checkStatus(@NotNull final HttpURLConnection connection) throws IOException {
        final int status = connection.getResponseCode();
        if (status / 100 != 2) {
            throw new IOException("JIRA answered " + status + " " + connection.getResponseMessage());
        }
    }
}
