package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for the roots of a working copy path's revision graph and then loads the graph in the
 * background; the graph opens in a revision graph window.
 */
public final class RevisionGraphLoader implements TaskResult {
    @NotNull
    private final RevisionGraphTask task;
    private final boolean directoriesOnly;
    @NotNull
    private final PathRevision pathRevision;
    @NotNull
    private final LogSession2 graphModel;
    @NotNull
    private final SvnUrl target;
    @NotNull
    private final List paths;

    /**
     * @param paths the locations of the selected path; the first one is shown as the working copy
     *              of the graph
     */
    public RevisionGraphLoader(@NotNull final RevisionGraphTask task, final boolean directoriesOnly, @NotNull final PathRevision pathRevision,
                               @NotNull final LogSession2 graphModel, @NotNull final SvnUrl target, @NotNull final List paths) {
        this.task = task;
        this.directoriesOnly = directoriesOnly;
        this.pathRevision = pathRevision;
        this.graphModel = graphModel;
        this.target = target;
        this.paths = paths;
    }

    @Override
    public void execute(@NotNull final ActionContext2 context) {
        RevisionGraphCheck.showGraph(directoriesOnly, pathRevision.getPath(), graphModel, target, (graphRoot, reportChildren) -> {
            final RepoPath2 workingCopy = paths.isEmpty() ? null : ((ReposLocation) paths.get(0)).getRepoPath();
            final RevisionGraphViewFactory view = new RevisionGraphViewFactory(!directoriesOnly,
                    graphModel.getEnvironment().getRepositoryState(), workingCopy);
            task.environment.getBrowser().submit(new OriginGraphBuilder(PegRevision.ofPair(pathRevision), graphRoot, target, target,
                    reportChildren, view, graphModel, task.getSvnContext(), context));
        }, context);
    }
}
