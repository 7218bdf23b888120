/*
 * Builds the top of the project tree from a set of working copies and keeps a list of change set
 * nodes in step with a change set registry. With exactly one working copy, that copy's node is the
 * visible root; otherwise a MultiRootNode groups them, and change sets become SingleChangeSetNode
 * or MultiChangeSetNode to match. Each refresh variant runs on the UI thread and holds the
 * registry's lock. It first rebuilds the change set node list through syncChangeSets, then
 * recomputes each set's targets through updateChangeSets. Display names for the working copies are
 * assigned once, in the constructor.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RootNode implements Selectable {

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.file");

    /**
     * Either the sole working copy node or a MultiRootNode over all of them; always the first
     * element of getChildren.
     */
    private final Selectable rootNode;
    private final List workingCopies;
    private final RegistryHolder monitor;

    /**
     * Rebuilt by syncChangeSets in the registry's order; these nodes follow rootNode in
     * getChildren.
     */
    private final List changeSetNodes;

    /**
     * Wraps each model in a WorkingCopyNode2 in iteration order; names are assigned by the
     * constructor.
     */
    public static @NotNull RootNode create(@NotNull WorkingCopyModels workingCopies, @NotNull NameProvider nameProvider, @NotNull RegistryHolder monitor) {
        final List workingCopyNodes = new ArrayList();
        for (final Iterator i = workingCopies.iterator(); i.hasNext();) {
            workingCopyNodes.add(WorkingCopyNode2.create((WorkingCopyModel) i.next()));
        }
        return new RootNode(workingCopyNodes, nameProvider, monitor);
    }

    /**
     * Walks every working copy tree level by level and collects the node for each repository path
     * in nodes. A path matching a directory yields its DirectoryNode, and a path matching a file
     * among the extra children yields its FileNode2. Paths with no node are dropped; for example,
     * a folder's path plus one unknown path gives a one-element set.
     */
    public static @NotNull Set filterNodes(@NotNull RootNode root, @NotNull Collection nodes) {
        ApplicationContext.assertUiThread();

        // A hash set makes each lookup constant time and collapses duplicate paths.
        final Set paths = new HashSet(nodes);
        final Set result = new HashSet();

        final List entries = new ArrayList();
        entries.addAll(root.getWorkingCopies());

        while (entries.size() > 0) {
            // Taking from the front makes the list a FIFO queue, so the walk is breadth-first.
            ProjectNode next = (ProjectNode) entries.remove(0);
            final DirectoryNode entry = next.getProjectEntry();
            if (entry != null) {
                if (paths.contains(next.getRepoPath())) {
                    result.add(entry);
                }
            }
            for (final Iterator i = next.getExtraChildren().iterator(); i.hasNext();) {
                final FileNode2 node = (FileNode2) i.next();
                if (paths.contains(node.getRepoPath())) {
                    result.add(node);
                }
            }
            entries.addAll(next.getChildren());
        }

        assert result != null;
        return result;
    }

    private RootNode(@NotNull List workingCopies, @NotNull NameProvider nameProvider, @NotNull RegistryHolder monitor) {
        this.changeSetNodes = new ArrayList();
        this.monitor = monitor;
        this.workingCopies = workingCopies;
        // Exactly one working copy becomes the root itself; zero or several go under a
        // MultiRootNode.
        if (workingCopies.size() == 1) {
            this.rootNode = (Selectable) workingCopies.get(0);
        }
        else {
            this.rootNode = new MultiRootNode(workingCopies, nameProvider);
        }
        // Must come after workingCopies is assigned, because initNames reads it.
        initNames();
    }

    @Override
    public @Nullable String getKey() {
        return null;
    }

    @Override
    public List getChildren() {
        List children = new ArrayList();
        children.add(this.rootNode);
        children.addAll(this.changeSetNodes);
        return Collections.unmodifiableList(children);
    }

    @Override
    public @Nullable FileKey getFileKey() {
        return null;
    }

    @Override
    public @Nullable RepoPath2 getRepoPath() {
        return null;
    }

    @Override
    public List getExtraChildren() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // Subtracts one for rootNode, so the number reported counts only the change set nodes.
        return "root: " + (this.getChildren().size() - 1) + " changeSets";
    }

    public Selectable getRootNode() {
        return this.rootNode;
    }

    public List getWorkingCopies() {
        return Collections.unmodifiableList(this.workingCopies);
    }

    /**
     * Synchronizes the change set nodes with the change sets of the registry.
     */
    public void refresh(boolean allNodesChanged) {
        ApplicationContext.assertUiThread();

        final ChangeSetRegistry registry = this.monitor.getRegistry();
        // Without a registry there is nothing to sync, and the tree is left unchanged.
        if (registry == null) return;
        // Holding the lock across both steps means code using the same lock cannot alter the
        // registry between listing the change sets and scanning them.
        synchronized (registry.getLock()) {
            syncChangeSets(registry.getChangeSets());
            updateChangeSets(allNodesChanged);
        }
    }

    /**
     * Same effect as refresh(true).
     */
    public void refreshForced() {
        ApplicationContext.assertUiThread();

        final ChangeSetRegistry registry = this.monitor.getRegistry();
        if (registry == null) return;

        synchronized (registry.getLock()) {
            syncChangeSets(registry.getChangeSets());
            updateChangeSets(true);
        }
    }

    public void reloadChanges() {
        ApplicationContext.assertUiThread();

        final ChangeSetRegistry registry = this.monitor.getRegistry();
        if (registry == null) return;

        synchronized (registry.getLock()) {
            List changeSets = registry.getChangeSets();
            // Empty change sets are dropped from the registry before the node list is synced.
            registry.removeEmpty();
            syncChangeSets(changeSets);
            updateChangeSets(false);
        }
    }

    /**
     * Recomputes each node's targets against all working copies; syncChangeSets must run first so
     * the list matches the registry.
     */
    private void updateChangeSets(boolean allNodesChanged) {
        for (final Iterator i = this.changeSetNodes.iterator(); i.hasNext();) {
            final ChangeSetNode changeSet = (ChangeSetNode) i.next();
            updateChangeSet(changeSet, this.workingCopies, allNodesChanged);
        }
    }

    /**
     * Every existing node is first removed and indexed by its change set. Then each registered
     * change set, in registry order, either gets its old node back with entries rebound to the
     * current root models, or receives a new node. A node is reused only if its kind still fits
     * the working copy count. For example, a SingleChangeSetNode kept after a second working copy
     * appears is replaced by a new MultiChangeSetNode.
     */
    private void syncChangeSets(List action2) {

        final Map currentNodeSets = new HashMap();
        for (final Iterator i = this.changeSetNodes.iterator(); i.hasNext();) {
            final ChangeSetNode next = (ChangeSetNode) i.next();
            // Keyed by the change set object, so reuse depends on that type's equals and hashCode.
            currentNodeSets.put(next.getChangeSet(), next);
            // only those nodes are kept whose change set is still in the registry
            i.remove();
        }

        for (final Iterator i = action2.iterator(); i.hasNext();) {

            final OperationResult result = (OperationResult) i.next();
            ChangeSetNode existingNode = (ChangeSetNode) currentNodeSets.get(result);
            if (existingNode != null) {
                // reuse the existing node, updating its entries
                if (this.workingCopies.size() == 1 && existingNode instanceof SingleChangeSetNode) {
                    ((SingleChangeSetNode) existingNode).setEntry(((WorkingCopyNode2) this.workingCopies.get(0)).getWorkingCopy().getRootModel());
                    this.changeSetNodes.add(existingNode);
                    continue;
                }
                if (this.workingCopies.size() > 1 && existingNode instanceof MultiChangeSetNode) {
                    final List children = ((MultiChangeSetNode) existingNode).getEntries();
                    for (final Iterator j = children.iterator(); j.hasNext();) {
                        final ChangeSetEntry child = (ChangeSetEntry) j.next();
                        child.setEntry(child.getDirectory().getModel().getRootModel());
                    }
                    this.changeSetNodes.add(existingNode);
                    continue;
                }
            }

            // creating a new set and updating its model
            if (this.workingCopies.size() == 1) {
                final ChangeSetNode newChangeSet = new SingleChangeSetNode(
                    result,
                    ((WorkingCopyNode2) this.workingCopies.get(0)).getWorkingCopy().getRootModel());
                this.changeSetNodes.add(newChangeSet);
                continue;
            }

            // one entry per working copy
            final List multipleEntries = new ArrayList();
            for (final Iterator j = this.workingCopies.iterator(); j.hasNext();) {
                final ProjectNode entry = (ProjectNode) j.next();
                // Points at the working copy's current root entry; the second argument is left
                // null.
                final ChangeSetEntry delegate = new ChangeSetEntry(entry.getProjectEntry(), null);
                multipleEntries.add(delegate);
            }
            final MultiChangeSetNode changeSet = new MultiChangeSetNode(multipleEntries, result);
            this.changeSetNodes.add(changeSet);
        }
    }

    /**
     * Works in three passes. It resets every target, then runs a ChangeSetVisitor over each
     * working copy from the root with the set's conflict paths, then calls select on every target.
     * The reset comes first so each run starts from cleared targets.
     */
    private static void updateChangeSet(ChangeSetNode changeSet2, List treeNodes, boolean allNodesChanged) {

        final OperationResult changeSet = changeSet2.getChangeSet();
        // Copied into a hash set for fast lookups while the visitor walks the trees.
        final Set changeSetPaths = new HashSet(changeSet.getConflicts());

        // reset all files
        for (final Iterator i = changeSet2.getTargets().iterator(); i.hasNext();) {
            final ChangeSetEntry target = (ChangeSetEntry) i.next();
            target.reset();
        }
        for (final Iterator i = treeNodes.iterator(); i.hasNext();) {
            final WorkingCopyNode2 treeNode = (WorkingCopyNode2) i.next();
            treeNode.visitAll(FileKey.ROOT, new ChangeSetVisitor(changeSet2, changeSetPaths));
        }
        // select files
        for (final Iterator i = changeSet2.getTargets().iterator(); i.hasNext();) {
            final ChangeSetEntry target = (ChangeSetEntry) i.next();
            target.select();
        }
    }

    /**
     * Only root entries are accepted, as the precondition checks. It returns the first child whose
     * directory has the same repository path, cast to ChangeSetEntry, or null if none does.
     */
    static @Nullable ChangeSetEntry findEntry(DirectoryNode entry, Collection children) {
        Preconditions.check(entry.getRepoPath().getPath().isRoot());
        for (final Iterator i = children.iterator(); i.hasNext();) {
            final DirectoryTarget next = (DirectoryTarget) i.next();
            if (next.getDirectory().getRepoPath().equals(entry.getRepoPath())) {
                return (ChangeSetEntry) next;
            }
        }
        return null;
    }

    /**
     * Gathers each working copy's root path, computes names for all of them together, then stores
     * a directory name and a project name on each node.
     */
    private void initNames() {
        final List workingCopies = new ArrayList();
        for (final Iterator i = this.workingCopies.iterator(); i.hasNext();) {
            final WorkingCopyNode2 workingCopy = (WorkingCopyNode2) i.next();
            final Path path = workingCopy.getWorkingCopy().getRootPath();
            workingCopies.add(path);
        }

        final Map names = new HashMap();
        final Map projectNames = new HashMap();
        computeNames(workingCopies, names, projectNames);

        for (final Iterator i = this.workingCopies.iterator(); i.hasNext();) {
            final WorkingCopyNode2 workingCopy = (WorkingCopyNode2) i.next();
            final Path path = workingCopy.getWorkingCopy().getRootPath();
            // computeNames puts a directory name for every path, so this lookup finds one. The
            // project name is null for paths whose last name clashes with another's.
            final String projectDirectoryName = (String) Preconditions.checkNotNull((Object) (String) names.get(path));
            final String projectName = (String) projectNames.get(path);
            workingCopy.setNames(projectDirectoryName, projectName);
        }
    }

    /**
     * Example: for /a/src and /b/src the last names clash, so each gets its formatted full path as
     * the directory name and no project name. For a lone /a/app, the directory name is app and the
     * project name is the formatted full path.
     */
    private void computeNames(List aCollection, @NotNull Map aNames, @NotNull Map aProjectNames)
    {
        assert aNames != null;
        assert aProjectNames != null;

        com.miratra.util.io.PathFormatter aPathHelper = com.miratra.util.io.PathFormatter.getInstance();
        List working = Lists.sorted(aCollection, (Comparator<Path>) (o1, o2) -> {
            return ComparatorUtils.compare(o1, o2);
        });
        for (Iterator i = working.iterator(); i.hasNext(); ) {
            Path current = (Path) i.next();
            final String simpleName = uniqueName(current, aCollection);
            final String projectName = aPathHelper.format(PathNames.toDisplayString(current));
            if (simpleName != null) {
                aNames.put(current, simpleName);
                aProjectNames.put(current, projectName);
            }
            else {
                aNames.put(current, projectName);
            }
        }
    }

    /**
     * Returns the path's last name, or null when another path shares it. Paths are compared by
     * reference, so the path itself is skipped, but an equal path held in a different object
     * counts as a clash.
     */
    private static @Nullable String uniqueName(Path item, Collection others)
    {
        String key = PathNames.getName(item);
        for (Iterator j = others.iterator(); j.hasNext();) {
            Path other = (Path) j.next();
            if ((other != item) && (Objects.equals(key, PathNames.getName(other)))) {
                return null;
            }
        }
        return key;
    }

}
