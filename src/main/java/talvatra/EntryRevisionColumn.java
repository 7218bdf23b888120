package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The revision column of the repository browser's entry table.
 */
final class EntryRevisionColumn extends AbstractLongColumn {
    EntryRevisionColumn() {
        super(FileTableTexts.getRevisionTitle());
    }

    @Override
    protected long getSortKey(@NotNull final Object row) {
        return ((NodeEntry) row).getRevision();
    }
}
