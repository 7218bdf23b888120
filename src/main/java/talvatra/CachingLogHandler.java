/*
 * Receives entries during RevisionLogTask's log pass. It wraps each entry as a CachedLogEntry,
 * forwards it to the task's sink and records it in the shared map keyed by revision number, which
 * the tag pass reads later.
 */
package talvatra;

import java.util.Map;

class CachingLogHandler implements LogEntryHandler {
    private SvnUrl lastPath;
    final SvnUrl startPath;
    final SvnUrl startUrl;
    final Map entries;
    final RevisionLogTask task;

    CachingLogHandler(RevisionLogTask task, SvnUrl startPath, SvnUrl startUrl, Map entries) {
        this.task = task;
        this.startPath = startPath;
        this.startUrl = startUrl;
        this.entries = entries;
        this.lastPath = startPath;
    }

    @Override
    public void handleLogEntry(LogEntry logEntry) {
        RevisionLogEntry info = new RevisionLogEntry(logEntry, this.startUrl);
        SvnUrl copySource = (new CopyTracker(info)).followCopy(this.lastPath);
        CachedLogEntry entry = new CachedLogEntry(info, this.lastPath, copySource != null);
        // lastPath follows history backward: once a revision is found to have copied the path from
        // a source, older revisions are recorded under that source.
        this.lastPath = copySource != null ? copySource : this.lastPath;
        this.task.sink.accept(this.task.request, entry);
        this.entries.put(entry.getLogEntry().getRevisionNumber(), entry);
        // The entry that crosses the limit is still forwarded and stored before the throw. With a
        // limit of 1000, the 1001st entry ends the pass and RevisionLogTask keeps all 1001
        // entries.
        if (this.entries.size() > RevisionLogTask.MAX_REVISIONS) {
            throw new LogLimitExceededException();
        }
    }
}
