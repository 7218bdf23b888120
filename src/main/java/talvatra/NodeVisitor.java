package talvatra;

import java.util.List;

/**
 * Interface for visitor pattern used to walk the project tree.
 */
public interface NodeVisitor
{
    /**
     * Called during tree search for each matching project entry.
     * @param entry project entry visited
     * @param extraChildren extra children of the node of the visited entry
     * @param childEntries project entries of the child nodes
     * @param parentEntry parent project entry, null for the start node.
     * @return true if search must continue below this entry, false if its children are to be skipped.
     */
    boolean visit(DirectoryNode entry, List extraChildren, List childEntries, DirectoryNode parentEntry);
}
