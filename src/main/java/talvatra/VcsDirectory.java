/*
 * A node in a directory tree keyed by revision. Each node keeps its files, its subdirectories, a
 * parent link and a working-copy context. Reads and writes of the child lists first require the
 * working copy's lock to be held, and writes also synchronize on the node. When the filesSorted
 * preference is on, children are inserted in name order and found through SortedSearch. Otherwise
 * they are appended and found by a linear scan. Adding or removing a subdirectory, and building a
 * node, empties the working copy's model stack.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class VcsDirectory
{
    /**
     * Read once when the class loads, with false as the default, and fixed for the rest of the
     * run.
     */
    private final static boolean filesSorted = Preferences.getBoolean("core.model.filesSorted", false);

    /**
     * Shared by all instances and incremented under the class lock. It is used only when
     * assertions are enabled.
     */
    private static long instanceCounter = 0;

    /**
     * Only for the root: the entry key must be the root, and it must equal the working copy's
     * path.
     */
    public static VcsDirectory create(DirectoryNode pathEntry, @NotNull NodeContext wc) {
        Preconditions.check(pathEntry.getKey().isRoot());
        Preconditions.check(wc.getPath().equals(pathEntry.getKey()));
        return new VcsDirectory(null, wc, pathEntry, FileKey.ROOT);
    }

    @NotNull
    public static VcsDirectory createChild(@Nullable VcsDirectory parent, @NotNull NodeContext youngWc, @NotNull DirectoryNode pathEntry) {
        return new VcsDirectory(parent, youngWc, pathEntry, pathEntry.getKey());
    }

    /**
     * Throws through requireEntry if any directory has no entry.
     */
    public static List entriesOf(Collection newDirs) {
        List answer = new ArrayList();
        for (Iterator iterator = newDirs.iterator(); iterator.hasNext(); ) {
            VcsDirectory directory = (VcsDirectory) iterator.next();
            answer.add(directory.requireEntry());
        }
        return answer;
    }

    private final DirectoryNode entry;
    private final FileKey revision;
    private final String name;
    private final List files;
    private final List subdirectories;
    private final NodeContext workingCopy;
    /**
     * Stays 0 unless assertions were enabled when the node was built.
     */
    private long serialNumber;
    private VcsDirectory parent;

    private VcsDirectory(VcsDirectory parent, @NotNull NodeContext youngWc, DirectoryNode pathEntry, @NotNull FileKey pRevision) {
        files = new ArrayList();
        subdirectories = new ArrayList();
        // A null entry is allowed. Otherwise the entry's key must equal the revision.
        Preconditions.check(pathEntry == null || pathEntry.getKey().equals(pRevision));
        this.parent = parent;
        this.workingCopy = youngWc;
        this.entry = pathEntry;
        this.revision = pRevision;
        this.name = pRevision.getName();

        if (WorkingCopyModel.assertionsEnabled)
            synchronized (VcsDirectory.class) {
                this.serialNumber = ++instanceCounter;
            }

        // Runs on every construction, as it also does on each subdirectory add or remove.
        youngWc.getInfo().getModelStack().clear();
    }

    public String toString() {
        return "Directory " + getRevision() + Describer.describe(this) + " " + entry;
    }

    public DirectoryNode getEntry() {
        return entry;
    }

    /**
     * Fails through Preconditions when there is no entry, unlike getEntry.
     */
    public DirectoryNode requireEntry() {
        Preconditions.checkNotNull(entry);
        return entry;
    }

    public FileKey getRevision() {
        return revision;
    }

    @NotNull
    public Status2 getRoot() {
        return workingCopy.getStatus();
    }

    public VcsDirectory getParent() {
        return parent;
    }

    @NotNull
    public NodeContext getWorkingCopy() {
        return workingCopy;
    }

    public boolean isCurrent() {
        // True when the working copy's path equals this node's revision.
        return workingCopy.getPath().equals(revision);
    }

    @Nullable
    public FileNode2 findFile(String name) {
        workingCopy.getInfo().assertLockHeld();
        // The sorted branch relies on addFile inserting in name order. The linear scan returns the
        // first name match, or falls through to null.
        if (filesSorted)
            return (FileNode2) SortedSearch.find(files,
                    arg -> ComparatorUtils.compare((Comparable) ((FileNode2) arg).getName(), (Comparable) name));

        else
            for (int i = 0; i < files.size(); i++) {
                FileNode2 path = (FileNode2) files.get(i);
                if (path.getName().equals(name))
                    return path;
            }

        return null;
    }

    @Nullable
    public VcsDirectory findSubdirectory(String name) {
        workingCopy.getInfo().assertLockHeld();
        // Matches on name, which the constructor set from the revision.
        if (filesSorted)
            return (VcsDirectory) SortedSearch.find(subdirectories,
                    arg -> ComparatorUtils.compare((Comparable) ((VcsDirectory) arg).name, (Comparable) name));

        else {
            for (int i = 0; i < subdirectories.size(); i++) {
                VcsDirectory dir = (VcsDirectory) subdirectories.get(i);
                if (dir.name.equals(name))
                    return dir;
            }

            return null;
        }
    }

    /**
     * Returns the live internal list, not a copy, so iterating it while the node changes is
     * unsafe. copySubdirectories gives a snapshot.
     */
    public Collection getSubdirectories() {
        workingCopy.getInfo().assertLockHeld();
        return subdirectories;
    }

    public Collection getFiles() {
        workingCopy.getInfo().assertLockHeld();
        return files;
    }

    /**
     * Swaps only the first element equal to original and keeps its position. Returns false, with
     * no change, when original is absent.
     */
    public boolean replaceFile(FileNode2 original, FileNode2 replacement) {
        workingCopy.getInfo().assertLockHeld();
        if (WorkingCopyModel.assertionsEnabled)
            Preconditions.check(replacement.getKey().getParent().equals(revision));

        synchronized (this) {
            int index = files.indexOf(original);
            if (index < 0)
                return false;

            files.set(index, replacement);
            return true;
        }
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public boolean setFiles(Collection newFiles) {
        workingCopy.getInfo().assertLockHeld();
        synchronized (this) {
            boolean changed;
            // The copy is taken before clearing, so passing this node's own live files list from
            // getFiles still works.
            List newList = new ArrayList(newFiles);
            // List.equals is order-sensitive: the same files in a different order count as a
            // change.
            changed = !files.equals(newList);
            files.clear();
            files.addAll(newList);
            return changed;
        }
    }

    public void setParent(VcsDirectory parent) {
        workingCopy.getInfo().assertLockHeld();
        this.parent = parent;
    }

    public void addFile(FileNode2 node) {
        workingCopy.getInfo().assertLockHeld();
        // Under assertions, the node's key must sit directly under this revision.
        if (WorkingCopyModel.assertionsEnabled)
            Preconditions.check(node.getKey().getParent().equals(revision));

        synchronized (this) {
            if (filesSorted)
                SortedLists.insertSorted(files, node, new Comparator() {
                public int compare(FileNode2 f1, FileNode2 f2) {
                    return ComparatorUtils.compare((Comparable) f1.getName(), (Comparable) f2.getName());
                }

                public int compare(Object o1, Object o2) {
                    return compare((FileNode2) o1, (FileNode2) o2);
                }

            }
            , false);
            else
                files.add(node);
        }
    }

    /**
     * The child's parent link must already point here and its revision must be a direct child of
     * this one. Callers such as replaceDirectory set the parent first.
     */
    public boolean addSubdirectory(VcsDirectory dir) {
        workingCopy.getInfo().assertLockHeld();
        Preconditions.check(dir.getParent() == this);
        Preconditions.check(dir.getRevision().getParent().equals(revision));
        boolean changed;
        synchronized (this) {
            if (filesSorted) {
                // In sorted mode, changed is true only if dir was not already present. The
                // unsorted add always returns true, even for a duplicate.
                changed = subdirectories.indexOf(dir) < 0;
                SortedLists.insertSorted(subdirectories, dir, new Comparator() {
                public int compare(VcsDirectory f1, VcsDirectory f2) {
                    return ComparatorUtils.compare((Comparable) f1.name, (Comparable) f2.name);
                }

                public int compare(Object o1, Object o2) {
                    return compare((VcsDirectory) o1, (VcsDirectory) o2);
                }

            }
            , false);
            } else {
                changed = subdirectories.add(dir);
            }
        }
        workingCopy.getInfo().getModelStack().clear();
        return changed;
    }

    public boolean removeSubdirectory(VcsDirectory dir) {
        workingCopy.getInfo().assertLockHeld();
        // The model stack is cleared even when dir turns out not to be a child.
        workingCopy.getInfo().getModelStack().clear();
        synchronized (this) {
            return subdirectories.remove(dir);
        }
    }

    /**
     * Synchronized snapshots. The plain getters return the live lists instead.
     */
    public synchronized List copySubdirectories() {
        return new ArrayList(subdirectories);
    }

    public synchronized List copyFiles() {
        return new ArrayList(files);
    }

}
