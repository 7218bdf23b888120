package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates over revisions and reports through the handler how many of them were reached.
 */
final class RevisionIterable implements Iterable<AnnotatedRevision> {
    private final List<AnnotatedRevision> revisions;
    private final ErrorHandler progress;

    RevisionIterable(@NotNull final List<AnnotatedRevision> revisions, @NotNull final ErrorHandler progress) {
        this.revisions = revisions;
        this.progress = progress;
    }

    @NotNull
    @Override
    public Iterator<AnnotatedRevision> iterator() {
        final Iterator<AnnotatedRevision> iterator = revisions.iterator();
        return new Iterator<AnnotatedRevision>() {
            private long done;

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public AnnotatedRevision next() {
                final AnnotatedRevision next = iterator.next();
                progress.setProgress(done++, revisions.size());
                return next;
            }
        };
    }
}
