/*
 * Holds the current directory of one level in a chain of histories that link to a parent.
 * replaceDirectory swaps a node in the directory tree for an empty replacement with the same key
 * and parent. It moves the subdirectories and files across, then repoints current in this history
 * and in every ancestor that held the old node.
 */
package talvatra;

import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DirectoryHistory
{
    private static final Logger2 log = LoggerFactory.getLogger("sc.vcs.model");
    private final DirectoryHistory parent;
    private VcsDirectory current;

    public DirectoryHistory(@NotNull VcsDirectory vcsDirectory, @Nullable DirectoryHistory parent) {
        current = vcsDirectory;
        this.parent = parent;
    }

    public VcsDirectory getCurrent() {
        return current;
    }

    public void replaceDirectory(@NotNull VcsDirectory directory, @NotNull VcsDirectory replacement) {
        VcsDirectory parent = directory.getParent();
        // The replacement must start empty and share the old node's parent and entry key, so
        // moving children cannot merge two different trees.
        Preconditions.check(replacement.getFiles().isEmpty());
        Preconditions.check(replacement.getSubdirectories().isEmpty());
        Preconditions.check(parent == replacement.getParent());
        Preconditions.check(directory.requireEntry().getKey().equals(replacement.requireEntry().getKey()));
        // A changed working-copy path is allowed and only logged.
        if (!Objects.equals(directory.getWorkingCopy().getPath(), replacement.getWorkingCopy().getPath()))
            log.warn("Part of " + directory.getRevision() + " has changed from " + directory.getWorkingCopy() + " to " + replacement.getWorkingCopy());
        if (parent != null) {
            // Check 152 guarantees that replacement's parent is this parent, which addSubdirectory
            // requires.
            Preconditions.check(parent.removeSubdirectory(directory));
            Preconditions.check(parent.addSubdirectory(replacement));
        } else {
            // Only the root may have no parent.
            Preconditions.check(FileKey.ROOT.equals(directory.requireEntry().getKey()));
        }
        for (Iterator iterator = directory.getSubdirectories().iterator(); iterator.hasNext(); ) {
            VcsDirectory subdir = (VcsDirectory) iterator.next();
            Preconditions.check(subdir.getParent() == directory);
            // The parent must be repointed before the add, because addSubdirectory checks that the
            // child's parent is the receiver.
            subdir.setParent(replacement);
            replacement.addSubdirectory(subdir);
        }

        for (Iterator iterator1 = directory.getFiles().iterator(); iterator1.hasNext(); ) {
            FileNode2 node = (FileNode2) iterator1.next();
            replacement.addFile(node);
        }

        // Runs last, so current never points at a replacement that is still only half filled.
        propagateReplacement(directory, replacement);
    }

    /**
     * Walks up the chain. Each level whose current is the old node switches to the replacement,
     * and the other levels keep their current.
     */
    private void propagateReplacement(VcsDirectory directory, VcsDirectory replacement) {
        if (current == directory)
            current = replacement;
        if (parent != null)
            parent.propagateReplacement(directory, replacement);
    }
}
