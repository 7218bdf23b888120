/*
 * A persistent warning for one working copy whose scan reported possible performance degradation,
 * offering a Clean Up link. addActions writes the message with the path in bold and a link whose
 * command is "Clean Up". When that link is chosen, handleCommand runs a clean-up operation on the
 * single target through CommandPerformer. Any command, and also decline, removes the notification
 * from the sink under its path.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class CleanUpNotification extends Notification {
    private final String actionLabel = "Clean Up";
    final Path path;
    final Host context;
    final RepoPath2 target;
    final NotificationSink notifier;

    CleanUpNotification(String id, String info, String text, NotificationType type, NotificationList list, boolean persistent, Callback listener, Path path, Host context, RepoPath2 target, NotificationSink notifier) {
        super(id, info, text, type, list, persistent, listener);
        this.path = path;
        this.context = context;
        this.target = target;
        this.notifier = notifier;
    }

    @Override
    public void addActions(@NotNull Menu2 writer) {
        if (writer == null) {
            reportNull(0);
        }

        writer.append("For the working copy at ");
        writer.setBold(true);
        writer.append(this.path.toString());
        writer.setBold(false);
        writer.append(" a possible performance degradation has been detected.");
        writer.addLineBreaks(2);
        writer.append("You should perform a Clean Up to fix this degradation.");
        writer.addLineBreaks(2);
        // The command string of the link must match the one compared in handleCommand, or choosing
        // the link would not start the clean-up.
        writer.addLink("Clean Up", "Clean Up");
    }

    @Override
    public void handleCommand(@NotNull String command) {
        if (command == null) {
            reportNull(1);
        }

        super.handleCommand(command);
        if ("Clean Up".equals(command)) {
            CommandPerformer.execute(this.context, new CleanUpOperation(Collections.singletonList(this.target)), CleanUpOperation.getInfo());
        }

        // Runs for every command, not only Clean Up, so the notice is dismissed after any action.
        this.notifier.remove(this.path, this, false);
    }

    @Override
    public void decline() {
        this.notifier.remove(this.path, this, false);
    }

    // Reports a null argument passed for a @NotNull parameter.
    private static void reportNull(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
