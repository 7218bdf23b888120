package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What a started merge hands on to its dry-run dialog and follow-up commands: the command
 * environment, the merge target, the project context and the services of the window.
 */
final class MergeContext {
    private final Host context;
    private final RepoPath2 target;
    private final MergeEnvironment environment;
    private final RunnableManager viewState;
    private final FrameFactory frameFactory;
    private final Selection2 notifier;
    private final RevisionCallback labels;
    private final com.miratra.talvatra.ServiceLocator services;

    MergeContext(@NotNull Host context, @NotNull RepoPath2 target, @NotNull MergeEnvironment environment, @NotNull RunnableManager viewState, @NotNull FrameFactory frameFactory, @NotNull Selection2 notifier, @NotNull RevisionCallback labels, @NotNull com.miratra.talvatra.ServiceLocator services) {
        this.context = context;
        this.target = target;
        this.environment = environment;
        this.viewState = viewState;
        this.frameFactory = frameFactory;
        this.notifier = notifier;
        this.labels = labels;
        this.services = services;
    }

    /**
     * The command environment the merge runs in.
     */
    @NotNull
    public Host getContext() {
        return this.context;
    }

    /**
     * The merge target's path in the repository.
     */
    @NotNull
    public RepoPath2 getRightTree() {
        return this.target;
    }

    /**
     * The project context of the merge.
     */
    @NotNull
    public MergeEnvironment getRevisionSpec() {
        return this.environment;
    }

    /**
     * Runs the dialog's background work.
     */
    @NotNull
    public RunnableManager getViewState() {
        return this.viewState;
    }

    /**
     * Builds the frames of dialogs the merge opens.
     */
    @NotNull
    public FrameFactory getSettings() {
        return this.frameFactory;
    }

    /**
     * Shows the log of a revision range the merge brought in.
     */
    @NotNull
    public Selection2 getNotifier() {
        return this.notifier;
    }

    /**
     * Labels locations by the project's tag and branch layouts.
     */
    @NotNull
    public RevisionCallback getRepositoryContext() {
        return this.labels;
    }

    @NotNull
    public com.miratra.talvatra.ServiceLocator getApplication() {
        return this.services;
    }
}
