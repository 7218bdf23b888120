/*
 * Hooks JIRA issue resolution into a commit. tryHandle collects the messages of items whose
 * bugtraq URL parses as a JIRA URL and finds issues in them. If a resolver results, tryHandle
 * prepares it on a background runner before the commit goes on. The resolver lives in a field
 * shared by tryHandle, flush and cancel: flush acts only on what the latest tryHandle prepared,
 * and cancel drops it.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class JiraCommitHandler
    implements CommitRunner
{

    public JiraCommitHandler(@NotNull Executor executor, @NotNull JiraAccess resolveIssuesResources, @NotNull Selection3 backgroundRunnerState, @NotNull ActionContext2 actionContext)
    {
        this.executor = executor;
        settingsSource = backgroundRunnerState;
        parentWindow = actionContext;
        sourceFactory = resolveIssuesResources;
    }

    @Override
    public boolean tryHandle(@NotNull CompareOptions excludedCommit, @NotNull final Runnable startMonitor)
    {
        // Cleared first so flush never acts on a previous commit's issues.
        resolveAction = null;
        // The option is read once at class load, so a false value skips all JIRA handling until
        // the program restarts.
        if(!showResolveDialog)
            return false;
        List packets = new ArrayList();
        for(Iterator it = excludedCommit.getExcludedItems().iterator(); it.hasNext();)
        {
            // An item is skipped when it lacks bugtraq properties, a URL that parses as a JIRA
            // URL, or a message.
            CommitSettings excluded = (CommitSettings)it.next();
            logger.debug((new StringBuilder()).append("Extracting resolvable packets for ").append(excluded.getKey()).toString());
            final BugtraqPropertiesFinder bugtraqProperties = excluded.getFilter();
            if(bugtraqProperties == null)
            {
                logger.debug(" ... no bugtraq-properties");
                continue;
            }
            JiraUrl url = (JiraUrl)JiraUrl.parseFromBugtraqUrl(bugtraqProperties.resolveUrl(), null).first;
            if(url == null)
            {
                logger.debug(" ... no bugtraq URL");
                continue;
            }
            String message = excluded.getMessage();
            if(message == null)
            {
                logger.debug(" ... no message");
                continue;
            }
            packets.add(new HitResult(message, url));
        }

        final Set resolvable = new HashSet();
        HitResult hits;
        // Issues found in every message are merged into one set, so duplicates collapse.
        for(Iterator it = packets.iterator(); it.hasNext(); resolvable.addAll(IssueResolver.findIssues((String)hits.first, (JiraUrl)hits.second, resolveStates)))
            hits = (HitResult)it.next();

        resolveAction = IssueResolver.create(sourceFactory, resolvable);
        // A null resolver makes tryHandle return false, as when the option is off.
        if(resolveAction == null)
        {
            return false;
        } else
        {
            BackgroundRunner.run((monitor, caller) -> {
                // prepare receives a "commit anyway?" prompt; a false result throws
                // CancellationException, otherwise the returned step resolves the issues with
                // startMonitor and the settings source.
                if(!resolveAction.prepare(monitor, parentWindow, "Accessing JIRA has failed - commit anyway?", "Commit"))
                    throw new CancellationException();
                else
                    return actionContext -> resolveAction.resolve(startMonitor, settingsSource, actionContext);
            }, executor, "JIRA", true, true, parentWindow);
            return true;
        }
    }

    @Override
    public void flush()
    {
        // Runs only when tryHandle prepared a resolver.
        if(resolveAction != null)
            resolveAction.resolve(null, ErrorHandler.NONE, parentWindow);
    }

    @Override
    public void cancel()
    {
        // Drops the prepared resolver so that a later flush does nothing.
        resolveAction = null;
    }

    private static final Logger2 logger = LoggerFactory.getLogger("sc.jira");
    private static final boolean showResolveDialog = new @QPropDescB(key = "jira.showResolveDialog", alternates = {"plugin.jira.show-resolveIssue-dialog"}, def = true, desc = "Set to `false` to disable parsing the commit message for JIRA issues and showing a resolve dialog when committing.") JiraResolveDialogOption().getValue();
    private static final Set resolveStates;
    private final Executor executor;
    private final Selection3 settingsSource;
    private final ActionContext2 parentWindow;
    private final JiraAccess sourceFactory;
    private IssueResolver resolveAction;

    static 
    {
        // Issues are looked for with these actions: set in progress, resolve and close.
        resolveStates = Lists.asSet(IssueAction.setInProgress, new IssueAction[] {
            IssueAction.resolve, IssueAction.close
        });
    }
}
