/*
 * Builds a RevisionChangeReport for one annotated revision at its location and submits it to the
 * view. matches uses the same rule as the compare action: the revision must have a number and must
 * not be last in the provider's list.
 */
package talvatra;

import java.util.List;

final class RevisionDetailsAction extends RevisionFilter {
    private final ResultSink view;
    private final LogSession2 settings;
    private final ActionContext2 owner;

    public RevisionDetailsAction(AnnotateSvnEnvironmentProvider provider, ResultSink view, LogSession2 settings, ActionContext2 owner) {
        super(provider);
        this.view = view;
        this.settings = settings;
        this.owner = owner;
        this.initialize();
    }

    @Override
    protected void accept(AnnotatedRevision revision) {
        SvnUrl location = revision.getLocation();
        // The report covers only this revision at this location, and its flag is true; the
        // environments and executor come from the provider and the log session.
        StatusTask report = RevisionChangeReport.create(new PathRevision(location, revision.getRevisionValue()), true, ((AnnotateSvnEnvironmentProvider)this.getProvider()).createSvnEnvironment(), (CompareEnvironment) settings.getEnvironment(), this.owner, settings.getRepositoryLocation(), settings.getFetcher(), settings.getExecutor());
        this.view.submit(report);
    }

    @Override
    protected boolean matches(AnnotatedRevision revision) {
        List revisions = ((AnnotateSvnEnvironmentProvider)this.getProvider()).getRevisions();
        // A revision not found in the list has index -1 and therefore passes whenever the list is
        // not empty.
        return revision != null && revision.getRevisionLong() != null && revisions.indexOf(revision) < revisions.size() - 1;
    }
}
