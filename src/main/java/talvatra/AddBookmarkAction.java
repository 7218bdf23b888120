package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the selected transactions to the repository's bookmarks, as revisions of their URLs; a
 * revision already bookmarked is not added again.
 */
public final class AddBookmarkAction extends BaseTask<RevisionSelection> {
    @NotNull
    private final List bookmarks;

    public AddBookmarkAction(@NotNull SelectionModel selection, @NotNull RevisionSelection transactions, @NotNull List bookmarks, @NotNull ActionContext context) {
        super(transactions);
        this.bookmarks = bookmarks;
        updateState();
    }

    @Override
    protected boolean isEnabled(@NotNull final RevisionSelection transactions) {
        return !transactions.isEmpty();
    }

    @Override
    protected void execute(@NotNull final RevisionSelection transactions) {
        for (final RevisionRangeProvider entry : (List<RevisionRangeProvider>) transactions.getEntries(true)) {
            final PathRevision bookmark = new PathRevision(entry.getRevisionRange(), entry.getLogEntry().getRevision());
            if (!bookmarks.contains(bookmark)) {
                bookmarks.add(bookmark);
            }
        }
    }
}
