package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Action context of one operation that also reports the operation's notifications to an extra
 * listener, e.g. a progress notifier.
 */
final class OperationOptions implements ActionContext {

    @NotNull
    private final ActionContext context;
    @NotNull
    private final NotifyListener listener;

    OperationOptions(@NotNull final ActionContext context, @NotNull final NotifyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onNotification(final ChangeKind2 event, final ReposLocation path, final String evaluatedTag, final Severity severity) {
        context.onNotification(event, path, evaluatedTag, severity);
    }

    @Override
    public void onMessage(final String message) {
        context.onMessage(message);
    }

    /**
     * The wrapped context's listener comes first, then the extra one.
     */
    @Override
    public NotifyListener startOperation(final ErrorHandler handler, final CancelToken cancelToken) {
        return new CompositeListener(List.of(context.startOperation(handler, cancelToken), listener));
    }
}
