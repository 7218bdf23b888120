package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Selects all rows of a table.
 */
public final class SelectAllAction extends AbstractProgressTask {
    @NotNull
    private final TableWrapper table;

    public SelectAllAction(@NotNull final TableWrapper table) {
        super(Strings.localize("Select All"));
        this.table = table;
    }

    @Override
    protected void execute() {
        table.selectAll();
    }
}
