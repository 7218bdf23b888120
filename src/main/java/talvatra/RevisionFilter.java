/*
 * Base for filters that decide on the current annotated revision. The framework's object-based
 * hooks cast their argument to AnnotateSvnEnvironmentProvider and route to accepts or
 * acceptCurrent. Subclasses supply matches and accept.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

abstract class RevisionFilter extends FilterBase {
    private final AnnotateSvnEnvironmentProvider lineTracker;

    protected abstract void accept(AnnotatedRevision revision);

    protected abstract boolean matches(AnnotatedRevision revision);

    protected RevisionFilter(@NotNull AnnotateSvnEnvironmentProvider tracker) {
        super(tracker);
        this.lineTracker = tracker;
    }

    /**
     * A revision passes only if the base filter accepts and the tracker has a current revision
     * that matches. The current revision is read from the tracker given at construction, not from
     * the argument.
     */
    protected final boolean accepts(@NotNull AnnotateSvnEnvironmentProvider tracker) {
        if (super.accepts(tracker)) {
            AnnotatedRevision revision = (AnnotatedRevision) lineTracker.getCurrent();
            return revision != null && matches(revision);
        }
        return false;
    }

    protected final void acceptCurrent(@NotNull AnnotateSvnEnvironmentProvider tracker) {
        // The current revision must be non-null here; the null check fails otherwise.
        accept((AnnotatedRevision) Preconditions.checkNotNull((AnnotatedRevision) lineTracker.getCurrent()));
    }

    @Override
    protected boolean accepts(@NotNull ModelEntry modelentry) {
        return accepts((AnnotateSvnEnvironmentProvider)modelentry);
    }

    @Override
    protected void onSelected(@NotNull Object o) {
        acceptCurrent((AnnotateSvnEnvironmentProvider)o);
    }

    @Override
    protected boolean matchesObject(@NotNull Object o) {
        return accepts((AnnotateSvnEnvironmentProvider)o);
    }
}
