/*
 * Pairs a revision log entry with the repository path it was logged under and a flag that
 * CachingLogHandler sets when that revision copied the path from elsewhere. The title starts as
 * null and is set later by TagCollectingHandler, which makes the renderer show it beside the
 * revision number.
 */
package talvatra;

final class CachedLogEntry implements RevisionRangeProvider {
    private final RevisionLogEntry entry;
    private final SvnUrl path;
    private final boolean hasChanges;
    private String title;

    public CachedLogEntry(RevisionLogEntry log, SvnUrl path, boolean hasChanges) {
        this.entry = log;
        this.path = path;
        this.hasChanges = hasChanges;
    }

    @Override
    public RevisionLogEntry getLogEntry() {
        return this.entry;
    }

    @Override
    public SvnUrl getRevisionRange() {
        return this.path;
    }

    public boolean hasChanges() {
        return this.hasChanges;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
