package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The commands offered for the selected transactions. No command is offered yet, so the action
 * stands disabled, as a placeholder does.
 */
public final class CommandSet extends DisabledAction {

    private CommandSet() {
    }

    @NotNull
    public static CommandSet create(@NotNull SelectionModel selection, @NotNull CommandRunner2 commandRunner, @NotNull ActionContext actionContext, @NotNull TransactionModel transactions) {
        return new CommandSet();
    }
}
