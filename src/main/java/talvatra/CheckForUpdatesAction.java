package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the update server whether a newer build is available and tells the user the answer.
 */
public final class CheckForUpdatesAction extends AbstractProgressTask {
    private final UpdateChecker updateChecker;
    private final SettingAction passphrases;
    private final ActionContext2 parent;

    public CheckForUpdatesAction(@NotNull final UpdateChecker updateChecker, @NotNull final SettingAction passphrases, @NotNull final ActionContext2 parent) {
        super("Check for Updates");
        this.updateChecker = updateChecker;
        this.passphrases = passphrases;
        this.parent = parent;
    }

    @Override
    protected void execute() {
        updateChecker.checkInteractively(passphrases, parent);
    }
}
