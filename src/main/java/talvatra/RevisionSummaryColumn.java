package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Revision tree column with the log message of each revision, formatted on one line.
 */
public final class RevisionSummaryColumn extends ColumnSpec {
    @NotNull
    private final StatusSource updateHandler;
    @Nullable
    private LogMessageFormatter formatter;

    public RevisionSummaryColumn(@NotNull final StatusSource updateHandler) {
        this.updateHandler = updateHandler;
    }

    public void setFormatter(@Nullable final LogMessageFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
        if (!(node.getElement() instanceof TransactionItem item) || item.getTitle() == null) {
            return;
        }
        output.setToolTip(true);
        if (formatter == null) {
            output.append(item.getTitle());
            return;
        }
        formatter.format(item.getRevisionRange(), item.getTitle(), false, new LogMessageConsumer() {
            @Override
            public void accept(final String text) {
                output.append(text);
            }

            @Override
            public void accept(final String text, final String link) {
                output.append(text);
            }
        });
    }

    @Override
    public String getText(final Object value) {
        return value instanceof TransactionItem item ? item.getTitle() : null;
    }
}
