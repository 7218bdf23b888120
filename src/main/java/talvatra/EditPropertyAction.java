/*
 * Action enabled for a single-file selection that submits an OpenWithExternalToolAction for that
 * file's URL, pegged at the browser model's current revision. It passes along the model's SVN
 * environment, preferences and repository locator, plus the tool registry from the given
 * OpenFileContext. Unlike EditPropertiesAction, it has no availability factory and no
 * head-revision check.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EditPropertyAction extends RepositoryAction {
    private final OpenFileContext selection;
    private final RepositoryBrowserModel context;

    public EditPropertyAction(@NotNull TreeRefresher repositoryTarget, RepositoryBrowserModel treeModel,
                              @NotNull OpenFileContext selection) {
        super(repositoryTarget);

        this.context = treeModel;
        this.selection = selection;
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
        // Relies on the same precondition as isEnabledForItem; checkNotNull throws if the entry no
        // longer has a single file.
        SvnUrl propertyTarget = Preconditions.checkNotNull(repositoryTreeEntry.getSingleFile()).getLocation();
        Long revision = this.context.getRevision();
        SvnContext svnContext = this.context.createSvnEnvironment();
        ActionContext2 actionContext = this.context.getPreferences();
        EncodingPreference encodingPreference = this.context.createRepositoryLocator();

        this.context.getCommandRunner().submit(new OpenWithExternalToolAction(PegRevision.of(propertyTarget, revision), svnContext,
                actionContext, encodingPreference, this.selection.getToolRegistry()));
    }

    @Override
    protected void execute(@NotNull Object data) {
        this.editProperties((TreeRefresher) data);
    }

    @Override
    protected boolean isEnabled(@NotNull Object data) {
        return this.isEnabledForItem((TreeRefresher) data);
    }
}
