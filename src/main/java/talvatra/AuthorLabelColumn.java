package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column with the author of each revision.
 */
public final class AuthorLabelColumn extends ElementTextColumn {
    @NotNull
    private final StatusSource updateHandler;

    public AuthorLabelColumn(@NotNull final StatusSource updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public String getText(final Object value) {
        if (value instanceof TransactionItem item) {
            final String author = item.getLogEntry().getAuthor();
            return author != null ? author : "";
        }
        return null;
    }
}
