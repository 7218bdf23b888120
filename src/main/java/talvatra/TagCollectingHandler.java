/*
 * Log handler for the tag pass. It scans each revision's changed paths for copies made directly
 * under targetUrl from a source that contains tagsRoot, and sets the copied path as the title of
 * the entry for the copy-source revision in the shared map. Once targetUrl itself appears copied
 * from another URL, done is set and later revisions are ignored.
 */
package talvatra;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class TagCollectingHandler implements LogEntryHandler {
    private final SvnUrl startUrl;
    private final SvnUrl targetUrl;
    private final SvnUrl tagsRoot;
    private final Map entries;
    /**
     * Set once targetUrl is found copied from elsewhere; after that, every remaining log entry is
     * skipped.
     */
    private boolean done;

    public TagCollectingHandler(@NotNull SvnUrl startUrl, @NotNull SvnUrl targetUrl, @NotNull SvnUrl tagsRoot, @NotNull Map entries) {
        if (startUrl == null) {
            throwNullArgument(0);
        }

        if (targetUrl == null) {
            throwNullArgument(1);
        }

        if (tagsRoot == null) {
            throwNullArgument(2);
        }

        if (entries == null) {
            throwNullArgument(3);
        }

        this.startUrl = startUrl;
        this.targetUrl = targetUrl;
        this.tagsRoot = tagsRoot;
        this.entries = entries;
    }

    @Override
    public void handleLogEntry(LogEntry logEntry) {
        if (this.done) {
            return;
        }

        RevisionLogEntry info = new RevisionLogEntry(logEntry, this.startUrl);
        for (ChangedPath change : (List<ChangedPath>) info.getChangedPaths()) {
            // the watched location itself was moved away: stop collecting
            if (change.getUrl().equals(this.targetUrl) && change.getCopyFromUrl() != null && !change.getCopyFromUrl().equals(this.targetUrl)) {
                this.done = true;
                return;
            }

            SvnUrl copyFrom = change.getCopyFromUrl();
            if (copyFrom == null) {
                continue;
            }

            SvnUrl path = change.getUrl();
            // Only direct children of targetUrl count. Deeper copies, and copies from sources that
            // do not contain tagsRoot, are skipped.
            if (!path.getParent().equals(this.targetUrl) || !copyFrom.contains(this.tagsRoot)) {
                continue;
            }

            long copyFromRevision = change.getCopyFromRevision();
            // A copy made in r150 from r140 titles the r140 entry. If r140 is not in the map, a
            // new entry is added under r150 with no path and no changes.
            CachedLogEntry entry = (CachedLogEntry)this.entries.get(copyFromRevision);
            if (entry == null) {
                entry = new CachedLogEntry(info, null, false);
                this.entries.put(info.getRevisionNumber(), entry);
            }

            // Several copies from the same revision overwrite each other's title, so the last one
            // seen wins.
            entry.setTitle(path.getPath());
        }
    }

    private static void throwNullArgument(int index) {
        Object[] arguments = new Object[1];
        switch (index) {
            case 1:
                arguments[0] = "1";
                break;
            case 2:
                arguments[0] = "2";
                break;
            case 3:
                arguments[0] = "3";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
