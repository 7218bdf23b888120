/*
 * Exposes a browser panel's current target to log lookups. It supplies the peg revision from the
 * panel, the layout URL found for it, the depth filter, a log message formatter from the context's
 * credentials, and a layout matcher for any URL.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class SessionAdapter implements LogSourceInfo {
    final BrowserPanel workingCopy;
    final LayoutProvider vcs;
    final DepthFilter resolver;
    final RepositoryContext context;


    final LocationsPanel owner;

    SessionAdapter(LocationsPanel owner, BrowserPanel workingCopy, LayoutProvider vcs, DepthFilter resolver, RepositoryContext context) {
        this.owner = owner;
        this.workingCopy = workingCopy;
        this.vcs = vcs;
        this.resolver = resolver;
        this.context = context;
    }

    @Override
    public PegRevision getRevision() {
        try {
            // A ValidationException2 from the panel means there is no valid target, which is
            // reported as null.
            return this.workingCopy.requireTarget(false);
        } catch (ValidationException2 ex) {
            return null;
        }
    }

    @Override
    public SvnUrl getUrl() {
        PegRevision peg = this.getRevision();
        // Null when there is no layout provider or no valid revision.
        return this.vcs != null && peg != null ? this.vcs.findLayout(peg.getUrl()) : null;
    }

    @Override
    public DepthFilter getPath() {
        return this.resolver;
    }

    @Override
    @Nullable
    public LogMessageFormatter getLocation() {
        return this.context.getCredentials().supplyLogMessageFormatter();
    }

    @Override
    public LocationMapping findEntry(SvnUrl e) {
        // A missing layout provider and a URL with no layout found both yield null.
        TagBranchLayout layout = this.vcs != null ? this.vcs.getLayoutStore().findLayout(e, true) : null;
        return layout != null ? layout.getMatcher() : null;
    }
}
