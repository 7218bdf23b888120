/*
 * Sortable table column for the operative revision of each ResolvedTarget2. getText and compare
 * cast their values and delegate to formatRevision and compareRevisions.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ExternalsRevisionFormatter extends PathNodeRenderer {
    public ExternalsRevisionFormatter() {
        super(ExternalsLabels.getRevisionLabel());
    }

    /**
     * A null revision is shown as HEAD: null gives "HEAD", 1234 gives "1234".
     */
    public String formatRevision(@NotNull final ResolvedTarget2 to) {
        final Long revision = to.getRevision();
        return (revision == null) ? "HEAD" : String.valueOf(revision);
    }

    /**
     * Null handling and ordering are left to NullableLongComparator, with the ascending flag
     * passed through.
     */
    public int compareRevisions(@NotNull final ResolvedTarget2 external1, @NotNull final ResolvedTarget2 external2, final boolean ascending) {
        return NullableLongComparator.compareRevisions(external1.getRevision(), external2.getRevision(), ascending);
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    @Override
    public String getText(@NotNull final Object o) {
        return this.formatRevision((ResolvedTarget2) o);
    }

    @Override
    public int compare(@NotNull final Object value1, @NotNull final Object value2, final boolean ascending) {
        return this.compareRevisions((ResolvedTarget2) value1, (ResolvedTarget2) value2, ascending);
    }
}
