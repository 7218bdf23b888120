/*
 * Carries a directory entry together with the files and directories collections found for it. The
 * final getters return read-only views over the collections passed in, not copies.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

public class PartitionResult
{
    private final DirectoryNode entry;
    private final Collection files;
    private final Collection directories;

    public PartitionResult(DirectoryNode pEntry, Collection pFiles, Collection pDirs) {
        entry = pEntry;
        files = pFiles;
        directories = pDirs;
    }

    public final DirectoryNode getEntry() {
        return entry;
    }

    public final Collection getFiles() {
        return Collections.unmodifiableCollection(files);
    }

    public final Collection getDirectories() {
        return Collections.unmodifiableCollection(directories);
    }
}
