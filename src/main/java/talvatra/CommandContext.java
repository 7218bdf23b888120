package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The action context of one command run in the output window: its messages and notifications go
 * to the command's output, and its Subversion operations report to the command's listeners.
 */
public final class CommandContext implements ActionContext {
    @NotNull
    private final CopyCallback output;
    @NotNull
    private final List listeners;
    private volatile boolean warned;
    private volatile String message;

    private CommandContext(@NotNull CopyCallback output, @NotNull List listeners) {
        this.output = output;
        this.listeners = listeners;
    }

    /**
     * The path collectors and listeners are notify listeners that follow every operation of the
     * command.
     */
    @NotNull
    public static CommandContext create(@NotNull CommandToken token, @NotNull SvnContext svnContext, @NotNull StatusCollector2 collector,
                                        @NotNull CopyCallback output, @NotNull List pathCollectors, @NotNull List listeners) {
        final List all = new ArrayList(pathCollectors);
        all.addAll(listeners);
        return new CommandContext(output, all);
    }

    /**
     * The status the output shows for the command once it has run through: its last message, such
     * as "Committed revision 5", when it gave one.
     */
    @NotNull
    public String getLabel() {
        return warned ? "Completed with warnings" : message != null ? message : "Completed";
    }

    @Override
    public void onNotification(ChangeKind2 event, ReposLocation path, String evaluatedTag, Severity severity) {
        if (severity == Severity.WARNING) {
            warned = true;
        }
        output.addEvent(event, path, evaluatedTag, severity);
    }

    @Override
    public void onMessage(String message) {
        this.message = message;
        output.setPendingMessage(message);
    }

    /**
     * The operation's notifications go to the output tree, the progress display and the command's
     * listeners.
     */
    @Override
    public NotifyListener startOperation(ErrorHandler handler, CancelToken cancelToken) {
        final List operationListeners = new ArrayList();
        operationListeners.add(new TreeLogListener(output, new DefaultSourceUrlResolver()));
        operationListeners.add(new ProgressNotifier(handler, cancelToken));
        operationListeners.addAll(listeners);
        return new CompositeListener(operationListeners);
    }
}
