package talvatra;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The conflicted entries of one directory, with their statuses.
 */
final class ConflictGroup implements SvnGroup {

    private final Map<RepoPath2, DirStatus> statuses = new LinkedHashMap<>();

    public void add(@NotNull RepoPath2 path, @NotNull DirStatus status) {
        statuses.put(path, status);
    }

    @Nullable
    public DirStatus getStatus(@NotNull RepoPath2 path) {
        return statuses.get(path);
    }

    @NotNull
    public Set<RepoPath2> getPaths() {
        return Collections.unmodifiableSet(statuses.keySet());
    }

    /**
     * The conflicts of the group's entries; entries whose status shows no conflict files are left
     * out.
     */
    @NotNull
    public Set<ConflictEntry> getEntries() {
        final Set<ConflictEntry> entries = new LinkedHashSet<>();
        for (RepoPath2 path : statuses.keySet()) {
            final ConflictEntry entry = ConflictEntry.of(path, this);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
