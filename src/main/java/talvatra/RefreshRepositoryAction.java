/*
 * Refresh action for the repository browser, built by create from the model's session tree
 * refresher and given a name, description and refresh icon. The base class calls isEnabled and
 * execute with a model object, which both cast to TreeRefresher. The action is enabled only while
 * the session tree view has a root node. Running it asks the owning RepositoryBrowserModel to
 * install its command runner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RefreshRepositoryAction extends RepositoryAction {
    private final RepositoryBrowserModel owner;

    public static String getActionName() {
        return "Refresh";
    }

    public static String getActionDescription() {
        return "Refresh already scanned repository directories.";
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull RepositoryBrowserModel model) {
        if (model == null) {
            throwNullArgument(0);
        }

        // The tree refresher comes from the model's session, and the model itself is kept as owner
        // for the enablement check and for execution.
        AbstractProgressTask action = new RefreshRepositoryAction(model.getSession().getTreeRefresher(), model);
        action.setName(getActionName());
        action.setDescription(getActionDescription());
        action.setImage(com.miratra.talvatra.Icons.getRefreshIcon());

        if (action == null) {
            throwNullArgument(1);
        }

        return action;
    }

    public RefreshRepositoryAction(@NotNull TreeRefresher Model, RepositoryBrowserModel owner) {
        super(Model);

        if (Model == null) {
            throwNullArgument(2);
        }

        this.owner = owner;

        // Runs after owner is assigned because isEnabledForItem reads owner; calling it earlier
        // would dereference a null field.
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher Model) {
        if (Model == null) {
            throwNullArgument(3);
        }

        if (!super.isEnabledForItem(Model)) {
            return false;
        }

        // With no root node there is nothing scanned to refresh, so the action stays disabled.
        return this.owner.getSession().getTreeView().getRootNode() != null;
    }

    protected void performOn(@NotNull TreeRefresher Model) {
        if (Model == null) {
            throwNullArgument(4);
        }

        // The refresh itself is delegated entirely to the owner's installCommandRunner.
        this.owner.installCommandRunner();
    }

    @Override
    protected void execute(Object model) {
        this.performOn((TreeRefresher) model);
    }

    @Override
    protected boolean isEnabled(Object model) {
        return this.isEnabledForItem((TreeRefresher) model);
    }

    /**
     * Index 1 yields an IllegalStateException about a null return value; every other index yields
     * an IllegalArgumentException naming argument "0".
     */
    private static void throwNullArgument(int argumentIndex) {
        String format;
        switch (argumentIndex) {
            case 1:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
        }

        int argumentCount;
        switch (argumentIndex) {
            case 1:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
                break;
        }

        Object[] args = new Object[argumentCount];
        switch (argumentIndex) {
            case 1:
                break;
            default:
                args[0] = "0";
                break;
        }

        String message = String.format(format, args);

        RuntimeException exception;
        switch (argumentIndex) {
            case 1:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }

        throw exception;
    }
}
