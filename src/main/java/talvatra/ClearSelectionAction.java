package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Deselects all rows of a table.
 */
public final class ClearSelectionAction extends AbstractProgressTask {
    @NotNull
    private final TableWrapper table;

    public ClearSelectionAction(@NotNull final TableWrapper table) {
        super(Strings.localize("Clear Selection"));
        this.table = table;
    }

    @Override
    protected void execute() {
        table.select(null);
    }
}
