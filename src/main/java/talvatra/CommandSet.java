package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The commands offered for the selected transactions. No command is offered yet, so the action
 * stands disabled, as a placeholder does.
 */
public final class CommandSet extends AbstractProgressTask {

    private CommandSet() {
        setEnabled(false);
    }

    @NotNull
    public static CommandSet create(@NotNull SelectionModel selection, @NotNull CommandRunner2 commandRunner, @NotNull ActionContext actionContext, @NotNull TransactionModel transactions) {
        return new CommandSet();
    }

    @Override
    protected void execute() {
    }

    @Override
    protected boolean computeEnabled() {
        return false;
    }
}
