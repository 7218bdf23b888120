/*
 * Pattern matcher for the revision table that tests an entry's commit message against a predicate
 * built by the default pattern factory from the typed text.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class RevisionFilter3 extends PatternMatcher {
    final RevisionChooserDialog owner;

    RevisionFilter3(RevisionChooserDialog w, boolean z) {
        super(z);
        owner = w;
    }

    @Override
    @NotNull
    public Predicate toPredicate(@NotNull String text) {
        Predicate predicate = Patterns.defaultInstance.createPattern(text);

        return predicate;
    }

    protected String getText(@NotNull CachedLogEntry entry) {
        return entry.getLogEntry().getMessage();
    }

    /**
     * Casts each row to CachedLogEntry, so the table must hold only such entries.
     */
    @Override
    protected String getText(@NotNull Object obj) {
        return this.getText((CachedLogEntry) obj);
    }
}
