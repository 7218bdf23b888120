/*
 * Shows a persistent notice that lists newly found external repository roots and lets the user
 * either watch them or decline them. The menu body is the prebuilt message text followed by one
 * link, and handleCommand compares incoming commands with that link's command id. The watch
 * command adds the found locations to the owner's watched locations and opens the configuration
 * dialog, whose completion task is an ExternalsRefreshTask. Declining instead adds every
 * discovered path set to the owner's ignored paths.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ExternalsDiscoveredNotice extends Notification {

    final ProjectTransactions owner;
    /**
     * Command id of the watch link; handleCommand returns without action for any other command.
     */
    private final String WATCH_LABEL = commandId("configure-watching-urls");
    final StringBuilder messages;
    final List paths;
    final Map sets;

    ExternalsDiscoveredNotice(ProjectTransactions owner, String key, String category, String title, NotificationType type,
                              NotificationList host, boolean persistent, Callback handler,
                              StringBuilder messages, List paths, Map sets) {
        super(key, category, title, type, host, persistent, handler);
        this.owner = owner;
        this.messages = messages;
        this.paths = paths;
        this.sets = sets;
    }

    @Override
    public void addActions(@NotNull Menu2 menu) {
        if (menu == null) {
            throwNullArgument(0);
        }
        menu.append(messages.toString());
        menu.addSpacing(2);
        menu.addLink("Watch for Changes", WATCH_LABEL);
    }

    @Override
    public void handleCommand(@NotNull String command) {
        if (command == null) {
            throwNullArgument(1);
        }
        if (!command.equals(WATCH_LABEL)) {
            return;
        }
        // Repository provider handed to the dialog; it always supplies null.
        RepositoryProvider provider = () -> null;
        // Settings are null while no project is attached, so the command does nothing then.
        if (owner.transactionSettings == null) {
            return;
        }
        WatchedLocations locations = owner.transactionSettings.getAdditionalLocations();
        // The locations are added before the dialog is built, so its model already contains them;
        // the same paths also go to the dialog as a set.
        locations.addLocations(paths);
        TransactionConfigureDialog dialog = new TransactionConfigureDialog(new WatchedLocationsModel(locations),
                                                                                   owner.projectRoot.getPreferences(),
                                                                                   provider, owner.projectRoot,
                                                                                   new HashSet(paths),
                                                                                   owner.getRepository());
        dialog.open(new ExternalsRefreshTask(this, this));
    }

    @Override
    public void decline() {
        for (Iterator iterator = sets.values().iterator(); iterator.hasNext(); ) {
            Set set = (Set) iterator.next();
            // The map values are the per-owner sets of local paths gathered during discovery; each
            // set is ignored as a whole.
            owner.ignoredPaths.addPaths(set);
        }
        applyChoice(true);
    }

    private static void throwNullArgument(int i) {
        String s = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(s);
    }
}
