package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs once the new local repository is created: when the user asked to import files, the import
 * wizard starts with the new repository as the import location.
 */
final class RepositorySetupListener extends BaseTask2 {
    private final RepositorySetupProfile action;
    private final RepositorySetupPage page;

    RepositorySetupListener(@NotNull final RepositorySetupProfile action, @NotNull final RepositorySetupPage page) {
        this.action = action;
        this.page = page;
    }

    @Override
    protected void run() {
        if (!page.isImportFiles()) {
            return;
        }
        ImportAction.createWithParent(page.getRepository(), (SelectionModel) action.getContext(), action.clientOptions,
                                      action.callbacks, action.authenticator).run();
    }
}
