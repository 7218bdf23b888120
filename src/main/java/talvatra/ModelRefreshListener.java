package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the operation events of a listener registry on to a refreshing model.
 */
final class ModelRefreshListener implements ModelListener {
    private final AbstractRefreshingModel model;

    ModelRefreshListener(@NotNull final AbstractRefreshingModel model) {
        this.model = model;
    }

    @Override
    public void onOperationBegin(@NotNull final WorkingCopyModel operation) {
        model.onOperationBegin(operation);
    }

    @Override
    public void onEntryProcessed(@NotNull final DirectoryNode node) {
        model.onEntryProcessed(node);
    }

    @Override
    public void onOperationEnd(@NotNull final OperationEvent event) {
        model.onOperationEnd(event);
    }

    @Override
    public void onNotification(@NotNull final WorkingCopyModel model, @NotNull final ResolveStep step) {
        this.model.onNotification(model, step);
    }
}
