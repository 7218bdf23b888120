/*
 * Supplies JIRA issues as a history source. createSource returns a factory that, for each path,
 * finds the bugtraq URL and parses it into a JIRA base URL and one project key. The factory then
 * wraps a JiraIssueLoader for them, and subscribe and refresh forward to that loader.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class JiraSource
    implements HistorySource
{

    @NotNull
    public static HistorySourceFactory createSource(@NotNull JiraAccess factory, Edition edition)
    {
        HistorySourceFactory factory1 = (path, environment, tracker, bugtraqProperties, actionContext) -> {
            logger.debug((new StringBuilder()).append("createSource for ").append(path).toString());
            // When the edition is not available, a placeholder with the same name is returned
            // instead of null.
            if(!edition.isAvailable())
            {
                logger.debug("createSource: no professional license");
                return new EmptyHistorySource("Get from JIRA...");
            }
            final SvnSession session = tracker.createEnvironmentFactory(actionContext).createSvnEnvironment().openSession();
            final String bugtraqUrl;
            // The session is disposed in finally, so it is released even when the lookup throws.
            try {
                bugtraqUrl = BugtraqUrlResolver.findBugtraqUrl(session, path);
            } finally {
                session.dispose();
            }
            // A null result here and below means there is no source for the path: no bugtraq URL,
            // no JIRA URL in it, or no base URL.
            if(bugtraqUrl == null)
            {
                logger.debug("createSource: bugtraqURL == null");
                return null;
            }
            JiraUrl url = (JiraUrl)JiraUrl.parseFromBugtraqUrl(bugtraqUrl, null).first;
            if(url == null)
            {
                logger.debug("createSource: url == null");
                return null;
            }
            String baseUrl = url.getBaseUrl();
            if(baseUrl == null)
            {
                logger.debug("createSource: baseUrl == null");
                return null;
            }
            logger.debug((new StringBuilder()).append("createSource: baseUrl=").append(baseUrl).toString());
            List projectKeys = url.getProjectKeys();
            logger.debug((new StringBuilder()).append("createSource: projectKeys=").append(projectKeys).toString());
            // Exactly one project key is required; the loader is created for that single key.
            Preconditions.check(projectKeys.size() == 1);
            JiraIssueLoader credentials = JiraIssueLoader.create(baseUrl, Collections.singletonList((String)projectKeys.get(0)), factory, actionContext);
            return new JiraSource(credentials);
        };
        return factory1;
    }

    private JiraSource(@NotNull JiraIssueLoader client)
    {
        this.client = client;
    }

    @Override
    @NotNull
    public String getName()
    {
        return "Get from JIRA...";
    }

    @Override
    public void subscribe(Consumer consumer)
    {
        // Each history delivered by the loader is converted to history entries before it reaches
        // the consumer.
        client.load(history -> consumer.accept(JiraIssueLoader.toHistoryEntries(history)));
    }

    @Override
    public void refresh()
    {
        client.refresh();
    }

    @Override
    public boolean isAvailable()
    {
        // Always true, since a JiraSource is only built around a created loader.
        return true;
    }

    private static final Logger2 logger = LoggerFactory.getLogger("talvatra.jira");
    private final JiraIssueLoader client;

}
