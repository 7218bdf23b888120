/*
 * Decides whether two file nodes, or two directory nodes, match. The criteria are left to
 * implementations.
 */
package talvatra;

public interface EntryMatcher
{
    public boolean matchesFile(FileNode2 f1, FileNode2 f2);

    public boolean matchesEntry(DirectoryNode e1, DirectoryNode e2);
}
