package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes the checked state of the rows of a table, and gives the actions that check or
 * uncheck all of them.
 */
abstract class CheckboxAdapter {
    protected abstract boolean isChecked(@NotNull Object element);

    protected abstract void setChecked(@NotNull Object element, boolean state);

    /**
     * The actions that check all rows of the table and uncheck them, in this order.
     */
    @NotNull
    public FieldPair install(@NotNull final TableWrapper table) {
        return new FieldPair(new CheckAllAction(table, true, CommitMessages.selectAllLabel()),
                new CheckAllAction(table, false, CommitMessages.deselectAllLabel()));
    }

    private final class CheckAllAction extends AbstractProgressTask {
        @NotNull
        private final TableWrapper table;
        private final boolean state;

        CheckAllAction(@NotNull final TableWrapper table, final boolean state, @NotNull final String name) {
            super(name);
            this.table = table;
            this.state = state;
        }

        @Override
        protected void execute() {
            for (final Object row : table.getRows()) {
                if (isChecked(row) != state) {
                    setChecked(row, state);
                }
            }
            table.redraw();
        }
    }
}
