/*
 * Holds a cached revision together with its mergeinfo, which readRevisions leaves null when the
 * record has none or no mergeinfo storage is read.
 */
package talvatra;

public class RevisionData {
    private final LogRevision revision;
    private final MergeInfoResult mergeinfo;

    public RevisionData(LogRevision revision, MergeInfoResult mergeinfo) {
        this.revision = revision;
        this.mergeinfo = mergeinfo;
    }

    public LogRevision getRevision() {
        return revision;
    }

    public MergeInfoResult getMergeinfo() {
        return mergeinfo;
    }
}
