/*
 * Compares an annotated revision with the revision it came from and starts a
 * RevisionCompareCommand for the pair, sending its output to the given ResultSink. The base
 * revision is the merge source when the revision has one; otherwise it is the previous revision at
 * the same location. matches allows only revisions that have a revision number and are not the
 * last in the provider's list.
 */
package talvatra;

import java.util.List;

final class ChangesFromPreviousRevisionAction extends RevisionFilter {
    private final ResultSink view;
    private final LogSession2 settings;
    private final ActionContext2 owner;

    public ChangesFromPreviousRevisionAction(AnnotateSvnEnvironmentProvider provider, ResultSink view, LogSession2 settings, ActionContext2 owner) {
        super(provider);
        this.view = view;
        this.settings = settings;
        this.owner = owner;
        this.initialize();
    }

    @Override
    protected void accept(AnnotatedRevision revision) {
        PathRevision mergeSource = revision.getMergeSource();
        PathRevision from;
        // A merged revision is compared with its merge source. Otherwise, revision 120 is compared
        // with revision 119 at the same location.
        if (mergeSource != null) {
            from = new PathRevision(mergeSource.getPath(), mergeSource.getRevision());
        } else {
            from = new PathRevision(revision.getLocation(), revision.getRevisionValue() - 1L);
        }

        PathRevision to = new PathRevision(revision.getLocation(), revision.getRevisionValue());
        RevisionPair pair = new RevisionPair(from, to);
        RevisionCompareCommand.start(pair, this.view, ((AnnotateSvnEnvironmentProvider)this.getProvider()).createSvnEnvironment(), this.owner, (CompareContext) settings.getEnvironment(), settings.getRepositoryLocation(), settings.getFetcher(), settings.getLocation(), settings.getExecutor());
    }

    @Override
    protected boolean matches(AnnotatedRevision revision) {
        List revisions = ((AnnotateSvnEnvironmentProvider)this.getProvider()).getRevisions();
        // The last entry of the provider's list is excluded. A revision missing from the list has
        // index -1 and therefore passes whenever the list is not empty.
        return revision != null && revision.getRevisionLong() != null && revisions.indexOf(revision) < revisions.size() - 1;
    }
}
