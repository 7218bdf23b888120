/*
 * Turns retrieved log entries into a task result that opens the log dialog: the entries are built
 * into a revision tree, and a working-copy root is created for the base path.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

public final class LogViewProvider implements LogResultFactory
{

    private final RepoPath2 baseUrl;

    private final boolean showMerged;

    public LogViewProvider(final boolean showMerged, final RepoPath2 baseUrl)
    {
        this.baseUrl = baseUrl;
        this.showMerged = showMerged;
    }

    @Override
    public TaskResult buildResult(final List retrievedEntries, 
            final RevisionRangeSelection revisionRange, 
            final long selectedRevision, 
            final LogSession2 context, 
            final SvnSession session)
    {
        final WorkingCopyRoot workingCopy = WorkingCopyRoot.create(baseUrl, session);
        
        final List entries = RevisionTreeBuilder.buildTree(retrievedEntries, revisionRange);

        final ValueHolder toSelect = new ValueHolder();

        // Selects the first node in tree order whose revision is at most the requested one; with
        // nodes 120, 110, 95 and revision 100 it picks 95, and if none qualifies a null selection
        // is passed.
        for (final Iterator it = entries.iterator(); it.hasNext();)
        {
            final RevisionNode node = (RevisionNode) it.next();
            if (node.getLogEntry().getRevision() <= selectedRevision)
            {
                toSelect.set(node);
                break;
            }
        }

        return actionContext -> LogDialog
                .open(revisionRange, entries, (RevisionNode) toSelect.get(), context, showMerged, workingCopy, context.getEnvironment().getRepositoryState());
    }

}
