/*
 * Supplies quick-search text for revision rows by combining each row's text with its author.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionKeyProvider extends PatternMatcher {

    final RevisionGraphPanel2 owner;

    RevisionKeyProvider(RevisionGraphPanel2 owner, boolean requireLabels) {

        super(requireLabels);

        this.owner = owner;
    }

    // Row text and author, separated by a NUL character
    protected String getRevisionKey(@NotNull RevisionRow rev) {

        return rev.getText() + "\000" + rev.getEntry().getAuthor();
    }

    @Override
    protected String getText(@NotNull Object item) {

        return getRevisionKey((RevisionRow) item);
    }
}
