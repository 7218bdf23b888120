/*
 * Loads log entries for a revision range and publishes them as a revision tree. loadRevisions
 * brings the log cache up to date, resolves the end revision, collects entries from the cache and
 * merges them with nodes already shown. publishResults then hands the sorted list to the UI
 * thread, where RevisionTreeBuilder builds the tree that is set on the LogListModel. Each call
 * opens its own session and wraps the work in beginUpdate and endUpdate on the model.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class RevisionLogLoader {
    private final SvnEnvironmentFactory clientFactory;
    private final LogDepth depth;
    private final RevisionRangeSelection context;
    /**
     * May be null, since it is the only constructor argument that is not checked.
     */
    private final LogCacheStore2 options;
    private final LogListModel settings;
    private final Window window;

    public RevisionLogLoader(@NotNull RevisionRangeSelection context, @NotNull SvnEnvironmentFactory clientFactory, @NotNull LogDepth depth, LogCacheStore2 options, @NotNull LogListModel settings, @NotNull Window window) {
        if (context == null) {
            throwNullArgument(0);
        }

        if (clientFactory == null) {
            throwNullArgument(1);
        }

        if (depth == null) {
            throwNullArgument(2);
        }

        if (settings == null) {
            throwNullArgument(3);
        }

        if (window == null) {
            throwNullArgument(4);
        }

        this.context = context;
        this.clientFactory = clientFactory;
        this.depth = depth;
        this.options = options;
        this.settings = settings;
        this.window = window;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the cache and session calls escape
     * without a throws clause.
     */
    @SneakyThrows
    public void loadRevisions( long revision, RevisionSpec spec, ErrorHandler errorHandler, CancelToken cancelToken, ActionContext2 context, List existing ) {
        SvnSession session = this.clientFactory.createSvnEnvironment().openSession();
        // The finally block ends this update and disposes the session on every exit, including the
        // early returns and exceptions.
        this.settings.beginUpdate();

        try {
            cancelToken.setCancellable( true );
            LogCacheStore2 cacheStore = this.options;
            // DEFAULT depth is loaded as FULL; every other depth is used as given.
            LogDepth loadDepth = this.depth == LogDepth.DEFAULT ? LogDepth.FULL : this.depth;
            LogCacheService cache = LogRetriever.updateCache( this.context.getSource().getPath(), this.context.getStartRevision(), cacheStore, loadDepth, session, context, errorHandler, cancelToken );
            SvnUrl latestUrl = cache.toLatestUrl( this.context.getSource().getPath(), session );
            SvnRevision latestRevision = spec.resolve( this.context.getSource().getPath(), cache, session, LogStrings.rawName(), context );
            if (latestRevision == null) {
                // An unresolvable end revision publishes an empty list, which replaces the current
                // entries, including existing ones.
                this.publishResults( Collections.emptyList() );
                return;
            }

            // For example, revision 120 and end revision 150 give 120. If the cache resolves the
            // path to 100, then 120 > 100 and an empty list is published.
            if (Math.min( revision, latestRevision.getNumber2() ) > cache.resolveRevision( this.context.getSource().getPath(), session )) {
                this.publishResults( Collections.emptyList() );
                return;
            }

            LogCollector collector = new LogCollector( latestUrl );
            SvnRevision startRevision = SvnRevision.fromNumber( revision );
            // Logs from the requested revision to the resolved end revision, pegged at the source
            // revision, with entries reaching the collector through ProgressLogEntryHandler.wrap.
            cache.log( this.context.getSource().getPath(), null, SvnRevision.fromNumber( this.context.getSource().getRevision() ), startRevision, latestRevision, false, true, this.settings.isIncludeRelated(), ProgressLogEntryHandler.wrap( collector, errorHandler ), false, false, session, errorHandler, null, cancelToken );
            // entries keyed by revision; newly loaded ones replace existing ones
            Map entries = new HashMap();

            for( Iterator iterator = existing.iterator(); iterator.hasNext(); ) {
                RevisionNode revisionNode = (RevisionNode) iterator.next();
                entries.put( revisionNode.getLogEntry().getRevisionText(), revisionNode.getLogEntry() );
            }

            for( Iterator iterator = collector.getEntries().iterator(); iterator.hasNext(); ) {
                LogEntry changeEntry = (LogEntry) iterator.next();
                // A collected entry with the same revision text as an existing one replaces it.
                entries.put( changeEntry.getRevisionText(), changeEntry );
            }

            // RevisionComparator(true) orders the merged values before they are handed over.
            this.publishResults( Lists.sorted( entries.values(), new RevisionComparator( true ) ) );
        } finally {
            this.settings.endUpdate();
            session.dispose();
        }

    }

    private void publishResults( final List results ) {
        // The tree is built and set on the shell's UI thread, possibly after loadRevisions has
        // already returned.
        ApplicationContext.runLater( new Runnable() {
            public void run() {
                RevisionLogLoader.this.settings.setEntries(RevisionTreeBuilder.buildTree(results, RevisionLogLoader.this.context));
            }
        }, this.window.getShell() );
    }

    /**
     * The message names the parameter position. options, at position 3, is unchecked, so index 3
     * names settings as "4" and index 4 names window as "5".
     */
    private static void throwNullArgument( int argumentIndex ) {
        String argumentName;
        switch( argumentIndex ) {
            case 1:
                argumentName = "1";
                break;
            case 2:
                argumentName = "2";
                break;
            case 3:
                argumentName = "4";
                break;
            case 4:
                argumentName = "5";
                break;
            default:
                argumentName = "0";
        }

        String message = String.format( "Argument %s for @NotNull parameter must not be null", new Object[]{argumentName} );
        throw new IllegalArgumentException( message );
    }
}
