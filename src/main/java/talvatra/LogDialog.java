/*
 * Revision log window that wires a LogContext, a revision loader and a RevisionLogPage together.
 * open builds the context from the session's environment and shows the dialog; the constructor
 * prepares the loader and title, attachShell creates the page that createContent, openIn and the
 * frame hooks then use, and openIn fills the revision model with the initial nodes. The page,
 * listeners and details panel call back into it to resolve each revision's location, fill the
 * details panel and switch the revision model's flatten flag.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogDialog extends RevisionBrowser implements CommitMessageListener
{
    private final LogMessageFormatter formatter;
    private final LogContext model;
    private final LogSession2 context5;

    private final boolean showMerged;
    private final List initialPaths;
    private final RevisionNode selectedEntry;

    private final RevisionLogLoader logFetcher;

    private RevisionLogPage view;

    public static void open(
            @NotNull final RevisionRangeSelection revisionRange,
            @NotNull final List initialPaths,
            final RevisionNode selectedEntry,
            @NotNull final LogSession2 context,
            final boolean showMerged,
            @Nullable final WorkingCopyRoot workingCopy,
            @NotNull final UiStateConfig config
            )
    {
        final LogEnvironment environ = context.getEnvironment();
        final LogContext model = new LogContext(revisionRange, context.getRepositoryLocation(), context.supplyLogMessageFormatter(), environ.getAuthProvider(), environ.getRowEntry(), environ.getExportSettings().getFilterConfiguration());
        new LogDialog(revisionRange, model, context, showMerged, workingCopy, config, initialPaths, selectedEntry, context.getFetcher().createFrame("log"))
            .open();
    }

    private LogDialog(
        @NotNull final RevisionRangeSelection revisionRange, 
        @NotNull final LogContext model,
        @NotNull final LogSession2 context, 
        final boolean showMerged,
        @Nullable final WorkingCopyRoot workingCopy, 
        @NotNull final UiStateConfig config,
        final List initialPaths, 
        final RevisionNode selectedEntry, 
        final FrameBuilder fetcher)
    {
        super(revisionRange, model, context, config.getLogSettings(), workingCopy, fetcher);

        this.model = model;
        this.context5 = context;
        this.showMerged = showMerged;

        this.initialPaths = initialPaths;
        this.selectedEntry = selectedEntry;

        formatter = context.supplyLogMessageFormatter();
        
        // The factory calls getController each time it is asked, so the loader gets the controller
        // current at load time rather than at construction.
        final SvnEnvironmentFactory envProvider = () ->
        {
            final SvnEnvironmentFactory controller = getController();
            return controller.createSvnEnvironment();
        };

        // Remote revision mode loads with full log depth, any other mode with the default depth.
        logFetcher = new RevisionLogLoader(revisionRange, envProvider, context.getRevisionMode() == RevisionMode.REMOTE ? LogDepth.FULL : LogDepth.DEFAULT, context.getLogCache(), model.getRevisionModel(), getFrame());
        setTitle(LogStrings2.logTitle(revisionRange.getSource().getPath().getRawUrl()));

    }

    @Override
    public void commitMessageChanged(final long newRevision, final ErrorHandler errorHandler, final CancelToken credentials)
    {
        final FixedRevisionSpec range = new FixedRevisionSpec(newRevision);
        // A commit-message change reloads only the one revision given, passing the full unfiltered
        // entry list along.
        logFetcher.loadRevisions(newRevision, range, errorHandler, credentials, getContext(), model.getRevisionModel().getEntries(false));
    }

    @Override
    protected void attachShell(final Shell parent)
    {
        // createContent and the frame hooks read view, so this must run before them; until then
        // view is null.
        final RevisionLogPage myView = new RevisionLogPage(showMerged, getController(), context5, model, this, logFetcher, this, getFrame(), getExecutorSink(), getContext());
        this.view = myView;
        myView.initialize();
        myView.configureDialog(getStatusBar());
    }
    

    @Override
    public void detachShell(Shell parent)
    {
        view.restore(getFrame());
    }

    @Override
    protected Control createContent(@NotNull final Shell parent)
    {
        return view.createControl(parent);

    }
    
    /**
     * All revisions the log has loaded, unfiltered.
     */
    public List getAllRevisions()
    {
        return model.getRevisionModel().getEntries(false);
    }

    /**
     * Returns the location to use for the given revision node, falling back to the base location.
     */
    @Nullable
    public SvnUrl resolveLocation(final RevisionNode revisionNode)
    {
        // In location mode each node's own location is used as is.
        if (view.isLocationMode())
        {
            return revisionNode.getRevisionRange();
        }

        final SvnUrl copyPath = revisionNode.getCopyPath();
        if (copyPath == null)
        {
            // A node without a copy source resolves to the peg revision of the dialog's context.
            return getContext3().getPegRevision();
        }
        else
        {

            // The copy source is taken directly when every changed path of the entry lies within
            // it.
            if (matchesLocation(revisionNode, copyPath))
            {
                return copyPath;
            }

            // Otherwise the copy source is mapped through its tag/branch layout: first to the root
            // URL of the matched sub-location, then to the layout root itself, each taken only if
            // it contains all changed paths.
            final TagBranchLayout layout = context5.getRepositoryInfo().findLayout(copyPath, true);
            if (layout != null)
            {
                final LocationMapping matcher = layout.getMatcher();
                if (matcher != null)
                {
                    final LocationInfo subLoc = matcher.findLocation(copyPath);
                    final SvnUrl mapped;
                    if (subLoc != null)
                    {
                        mapped = matcher.toRootUrl(subLoc);
                    }
                    else
                    {
                        mapped = null;
                    }

                    if (mapped != null && matchesLocation(revisionNode, mapped))
                    {
                        return mapped;
                    }

                    final SvnUrl rootLocation = layout.getRoot();
                    if (rootLocation.contains(copyPath) && matchesLocation(revisionNode, rootLocation))
                    {
                        return rootLocation;
                    }
                }

            }
        }


        // default to base location
        return getContext3().getPegRevision();
    }

    /**
     * True only when every changed path URL of the node's log entry lies within the given URL; an
     * entry with no changed paths matches any URL.
     */
    private static boolean matchesLocation(final RevisionNode revisionNode,
            final SvnUrl copyPath)
    {
        for (final ChangedPath change : (List<ChangedPath>) revisionNode.getLogEntry().getChangedPaths())
        {
            if (!copyPath.contains(change.getUrl()))
            {
                return false;
            }

        }
        return true;
    }

    @Override
    public List collectEntries(final boolean corresponds, final boolean movedFrom)
    {
        // Returns nothing when corresponds differs from showMerged while movedFrom equals it; for
        // example showMerged true, corresponds false and movedFrom true gives an empty list, and
        // every other combination returns the model's selected entries.
        return showMerged != corresponds && !showMerged != movedFrom ? Collections.emptyList() : model.getSelectedEntries();
    }

    @Override
    public boolean isCollapsible()
    {
        return showMerged;
    }

    @Override
    protected LogListener createListener(@NotNull final LogDetailsPanel panel)
    {
        return new LogDetailsListener(this, panel);
    }

    @Override
    protected void openIn(final Shell shell)
    {
        super.openIn(shell);
        // The sort order is set from menu and toolbar models that the page creates, so this relies
        // on the page built by attachShell.
        getLogModel().setSortOrder(view.createContextMenuModel(), view.createToolbarModel());
        model.addTableAction(view.createContextMenu(shell));
        // The details view follows the model through the listener RevisionInfoTab adds with
        // createListener, so it needs no binding here.
        model.initialize();
        // The initial nodes are put into the revision model after the model is initialized;
        // setEntries asserts that it runs on the UI thread.
        model.getRevisionModel().setEntries(initialPaths);
    }
    
    @Override
    protected void detachFrame()
    {
        // The controller and page are released before the base class detaches the frame.
        model.disposeController();
        
        view.dispose();
        super.detachFrame();
    }

    @Override
    protected void attachFrame()
    {
        super.attachFrame();

        // Starts the continuation task after the base class has attached the frame, using a fresh
        // SVN environment and the session's executor.
        LogContinueTask.start(getContext3(), context5.getLogCache(), model, model.getRevisionModel(), getController().createSvnEnvironment(), getContext(), context5.getContext().getExecutor());
    }

    public boolean createDirectoriesPanel()
    {
        // Reports the revision model's flatten flag.
        return model.getRevisionModel().isFlatten();
    }

    public void setDirty(final boolean dirty)
    {
        // Sets the flatten flag from the argument and refreshes the model so the filtered entries
        // are collected again.
        model.getRevisionModel().setFlatten(dirty);
        model.refresh();
    }

    public List createRevisionInfoPanel()
    {
        // Returns the filtered, expansion-aware entry list of the revision model.
        return model.getRevisionModel().getEntries(true);
    }

    void fillDetails(@Nullable final RevisionNode revisionNode, @NotNull final LogDetailsPanel messagePanel)
    {
        // A null node clears the panel instead of leaving stale details.
        if (revisionNode == null)
        {
            messagePanel.clear();
        }
        else
        {
            final LogEntry logEntry = revisionNode.getLogEntry();

            messagePanel.showMessage(logEntry.getMessage(), revisionNode.getRevisionRange(), formatter);

            final DateFormat revisionDateFormat = context5.getEnvironment().getDateFormats().getDateFormat();

            final SvnUrl revisionRange = revisionNode.getRevisionRange();
            final String url = revisionRange != null ? model.getRepository().formatLabel(revisionRange) : "";

            // The linked map keeps insertion order, so the values come out as revision, date,
            // author and path.
            final Map values = new LinkedHashMap();
            values.put(LogStrings2.revisionLabel(), String.valueOf(logEntry.getRevision()));

            final Date date = logEntry.getDate();
            // A missing date shows as "?", and a node without a location shows an empty path.
            values.put(LogStrings2.dateLabel(), date != null ? revisionDateFormat.format(date) : "?");

            values.put(LogStrings2.authorLabel(), StringUtil.toDisplayText(logEntry.getAuthor()));
            values.put(LogStrings2.pathLabel(), url);

            messagePanel.showPaths(values);
        }
    }


    @Override
    @Nullable
    public SvnUrl findRevision(final RevisionRangeProvider revisionNode)
    {
        // The argument must be a RevisionNode; any other provider fails the cast with a
        // ClassCastException.
        return resolveLocation((RevisionNode) revisionNode);
    }


}
