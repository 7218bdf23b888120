/*
 * Provides the "edit properties" browser action, which opens the property editor for a single
 * selected file entry. The static factory returns null when the target's environment is not
 * available, so callers must be ready to get no action. When run, editProperties reads the
 * revision, SVN environment and preferences from the browser model. It then checks the head
 * revision and, only if that check passes, submits a PropertiesEditTask to the model's command
 * runner. execute and isEnabled cast the untyped data to TreeRefresher and delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditPropertiesAction extends HeadOnlyAction {
    private final RepositoryBrowserModel context;
    private final PropertyModelHolder filter;

    @Nullable
    public static EditPropertiesAction create(@NotNull TreeRefresher repositoryTarget, @NotNull RepositoryBrowserModel tree,
                                              @NotNull PropertyModelHolder filter) {
        // With an unavailable environment no action object is built at all, rather than a disabled
        // one.
        if (!repositoryTarget.getEnvironment().isAvailable()) {
            return null;
        }
        return new EditPropertiesAction(repositoryTarget, tree, filter);
    }

    private EditPropertiesAction(@NotNull TreeRefresher repositoryTarget, @NotNull RepositoryBrowserModel tree,
                                 @NotNull PropertyModelHolder filter) {
        super(repositoryTarget);

        this.context = tree;
        this.filter = filter;

        // Called last, so the initial enabled state is computed on a fully initialised object.
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher target) {
        if (!super.isEnabledForItem(target)) {
            return false;
        }
        return target.getSingleFile() != null;
    }

    protected void editProperties(@NotNull TreeRefresher repositoryTreeEntry) {
        // isEnabledForItem only enables the action when getSingleFile is non-null; checkNotNull
        // enforces that again in case the selection changed after the state was computed.
        NodeEntry entry = Preconditions.checkNotNull(repositoryTreeEntry.getSingleFile());

        SvnContext svnContext = this.context.createSvnEnvironment();
        ActionContext2 actionContext = this.context.getPreferences();

        // May be null; PropertiesEditTask.resolveRevision then edits the latest repository
        // revision instead.
        Long rev = this.context.getRevision();

        // A false result stops here, so no task is submitted for this revision.
        if (!checkHeadRevision("Editing properties", this.context, actionContext)) {
            return;
        }

        PegRevision pegRevision = PegRevision.of(entry.getLocation(), rev);
        this.context.getCommandRunner().submit(new PropertiesEditTask(this.context, svnContext, this.filter,
                actionContext, entry.getPath(), pegRevision));
    }

    @Override
    protected void execute(@NotNull Object data) {
        this.editProperties((TreeRefresher) data);
    }

    @Override
    protected boolean isEnabled(@NotNull Object data) {
        return this.isEnabledForItem(((TreeRefresher) data));
    }
}
