/*
 * Adds a modified flag and lists of added and removed items to a PartitionResult. The working copy
 * comes from the entry's context.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

class MergeResult extends PartitionResult
{
    private final boolean modified;
    private final List added;
    private final List removed;

    public MergeResult(DirectoryNode pEntry, boolean pModified, Collection pFiles, Collection pDirs,
                       List pAdded, List pRemoved) {
        super(pEntry, pFiles, pDirs);
        modified = pModified;
        // Keeps the caller's lists without copying them, so later changes to them show through the
        // read-only views returned below.
        added = pAdded;
        removed = pRemoved;
    }

    public boolean isModified() {
        return modified;
    }

    public List getAdded() {
        return Collections.unmodifiableList(added);
    }

    public List getRemoved() {
        return Collections.unmodifiableList(removed);
    }

    public NodeContext getWorkingCopy() {
        // Throws NullPointerException if the entry is null.
        return getEntry().getContext();
    }
}
