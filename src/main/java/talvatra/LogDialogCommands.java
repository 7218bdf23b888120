package talvatra;

/**
 * Ids of the log dialog's commands that only its context menu offers.
 */
public final class LogDialogCommands {
    public static final ActionId selectBranchMergeTo = ActionId.of("select-branch-merge-to");
    public static final ActionId diffProjects = ActionId.of("diff-projects");

    private LogDialogCommands() {
    }
}
