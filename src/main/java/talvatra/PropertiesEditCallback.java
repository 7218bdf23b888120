package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the property edit dialog is confirmed: commits the edited properties with the entered
 * log message, unless nothing changed.
 */
final class PropertiesEditCallback extends BaseTask2 {
    private final PropertiesEditTask owner;
    private final PropertiesEditDialog dialog;
    private final List items;
    private final ActionContext2 context;
    private final PathRevision pathRevision;
    private final NodeInfo kind;

    PropertiesEditCallback(@NotNull final PropertiesEditTask owner, @NotNull final PropertiesEditDialog dialog, @NotNull final List items,
                           @NotNull final ActionContext2 context, @NotNull final PathRevision pathRevision, @NotNull final NodeInfo kind) {
        this.owner = owner;
        this.dialog = dialog;
        this.items = items;
        this.context = context;
        this.pathRevision = pathRevision;
        this.kind = kind;
    }

    @Override
    protected void run() {
        final List properties = new ArrayList(dialog.getProperties());
        if (!PropertiesEditTask.propertiesChanged(items, properties)) {
            return;
        }
        final RepositoryBrowserModel session = owner.browserModel;
        session.getCommandRunner().submit(new ModifyPropertiesTask(session.createSvnEnvironment(), context, pathRevision, kind,
                                                                   properties, dialog.getEditedValue()));
    }
}
