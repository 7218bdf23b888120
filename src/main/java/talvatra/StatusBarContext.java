package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.StatusWidget;

/**
 * The action context of a project window's own commands: their messages and notifications show in
 * the window's status bar, and their operations report progress to it.
 */
public final class StatusBarContext implements ActionContext {
    @NotNull
    private final StatusWidget status;

    public StatusBarContext(@NotNull StatusWidget status) {
        this.status = status;
    }

    @Override
    public void onNotification(ChangeKind2 event, ReposLocation path, String evaluatedTag, Severity severity) {
        ApplicationContext.runLater(() -> status.setBusyMessage(event + " " + path));
    }

    @Override
    public void onMessage(String message) {
        ApplicationContext.runLater(() -> status.setPendingText(message));
    }

    @Override
    public NotifyListener startOperation(ErrorHandler handler, CancelToken cancelToken) {
        return new ProgressNotifier(handler, cancelToken);
    }
}
