package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The open project as the views and commands see it: its working copies, their models and tree
 * nodes, its change sets, and the scans that keep them current.
 */
public interface RepositoryRoot extends RegistryHolder, Refreshable {

    /**
     * The URL of the project's first working copy that has one; null when none has.
     */
    @Nullable
    static SvnUrl toUrl(@NotNull final RepositoryRoot root) {
        for (final Object model : (Iterable) root.getModels()) {
            final SvnUrl url = ((WorkingCopyModel) model).getRepositoryState();
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * Checks that a directory can be opened as a project root: it must lie in a working copy.
     */
    static void open(@NotNull final Path path, @NotNull final SvnSession session) throws SubversionException {
        final Path wcRoot;
        try {
            wcRoot = WorkingCopy.findWcRoot(path, session.createSession());
        } catch (CacheException e) {
            throw new SvnFailure(e);
        }
        if (wcRoot == null) {
            throw new SvnFailure("'" + path + "' is not a working copy");
        }
    }

    /**
     * Brings a working copy back to a usable state, as after it was moved or relocated.
     */
    static void reset(@NotNull final Path path, @NotNull final SvnSession session) {
        session.createSession().cleanup(path);
    }

    /**
     * Locates paths of the project's working copies in their repositories.
     */
    @NotNull
    SourceUrl getProject();

    /**
     * The working-copy directories the project is made of.
     */
    @NotNull
    PathList getRootPaths();

    /**
     * The top directory of the project, as its scans start from it.
     */
    @NotNull
    Path getRootDirectory();

    /**
     * The models of the working copies, by their root paths.
     */
    @NotNull
    WorkingCopyModels getModels();

    /**
     * The tree node (WorkingCopyNode2) of each working copy, in project order.
     */
    @NotNull
    List<WorkingCopyNode2> getWorkingCopies();

    /**
     * The locations (ReposLocation) of the working-copy roots.
     */
    @NotNull
    List<ReposLocation> getLocations();

    /**
     * The root entries of the working copies; null before the project is opened.
     */
    @Nullable
    RootEntries getEntries();

    /**
     * The entries below the working-copy roots, looked up by path; null before the first scan.
     */
    @Nullable
    ChildIndex getChildren();

    /**
     * The nodes of the working copies by repository path; null before the first scan.
     */
    @Nullable
    NodeTree getNodeTree();

    /**
     * The tree node of the working copy holding the path; null when no working copy holds it.
     */
    @Nullable
    WorkingCopyNode2 findNode(@NotNull RepoPath2 path);

    /**
     * The top of the tree the views show.
     */
    @NotNull
    RootNode getRootNode();

    @NotNull
    ChangeSetRegistry getChangeSetRegistry();

    void setChangeSetRegistry(@NotNull ChangeSetRegistry registry);

    @NotNull
    ExternalsResolver getExternalsResolver();

    /**
     * The tag and branch layout the URL belongs to; null when none matches.
     */
    @Nullable
    TagBranchLayout findLayout(@NotNull SvnUrl url, boolean includeExternals);

    /**
     * Opens the working copies of the project. Working copies that need an upgrade are added to
     * upgradeRefs, those that cannot be opened to openErrors (as SubversionExceptions).
     */
    void open(@NotNull SvnSession session, @NotNull ActionContext2 context, @NotNull List upgradeRefs, @NotNull List openErrors);

    /**
     * Scans the working copies below the directory and reports the changes to the collector.
     * Changed paths are added to changedPaths, failures to exceptions.
     */
    void refresh(@NotNull Path directory, @NotNull SvnSession session, @NotNull ActionContext2 context,
                 @NotNull StatusCollector2 collector, @NotNull List changedPaths, @NotNull List exceptions);

    /**
     * Reads the status of the given paths and reports the changes to the collector. Working copies
     * that need an upgrade are added to changedPaths (as PathRefs, which
     * StatusUpdater.upgradeWorkingCopies takes), failures to exceptions (as SubversionExceptions).
     */
    void collectStatus(@NotNull PathList paths, @NotNull SvnSession session, @Nullable ActionContext2 context,
                       @NotNull StatusCollector2 collector, @NotNull List changedPaths, @NotNull List exceptions);

    /**
     * Tells the listeners that the project changed, so the views show it anew.
     */
    void refresh();

    /**
     * Whether only some directories have been scanned so far.
     */
    boolean isPartiallyScanned();

    /**
     * What the scans have to collect for the views as they are now.
     */
    @NotNull
    ScanState getScanState();

    void beginScan(@NotNull SvnSession session);

    void endScan(@NotNull SvnSession session, @NotNull ScanState stateBefore);

    void fireScanFinished();

    /**
     * Gives up a use of the models taken for a background job.
     */
    void release();

    /**
     * Stops following the working copies' changes on disk: the window showing the root is closed.
     */
    void close();
}
