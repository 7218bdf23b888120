/*
 * Base for project-tree nodes that hold an ordered list of child nodes mirrored in a persisted
 * "nodes" settings list. The constructor reads the children from that list, and the subclass's
 * createChild turns each entry into a node. After that, changes go through addChild, loadChild and
 * removeChild, which keep the in-memory list and the settings list at matching indexes.
 * findWorkingCopy searches the subtree depth-first for the project whose settings store is the
 * given one.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectBuilder extends ProjectNode2 {
    private final SettingsList nodeStore;
    private final List children;

    @NotNull
    public abstract Project2 getWorkingCopy();

    @Nullable
    protected abstract ProjectNode2 createChild(SettingsStore store);

    protected ProjectBuilder(SettingsStore store) {
        super(store);
        this.nodeStore = store.getList("nodes");
        // createChild runs from this constructor, before any subclass constructor body has run, so
        // it must not rely on subclass fields.
        this.children = (List) SettingsAccess.readList(this.nodeStore, new ArrayList(), (childStore) -> {
            return this.createChild(childStore);
        });
    }

    @NotNull
    public final List getChildren() {
        // Callers get a read-only view, so every change has to go through the methods below to
        // keep nodeStore in step.
        List list = Collections.unmodifiableList(this.children);
        return list;
    }

    public final void addChild(@NotNull ProjectNode2 child, int index) {
        // A node that is already a child is rejected; its settings are inserted at the same index
        // as the node, so positions in both lists stay aligned.
        Preconditions.check(!this.children.contains(child));
        this.children.add(index, child);
        this.nodeStore.insert(index, child.getSettings());
    }

    @NotNull
    public final ProjectNode2 loadChild(int index, Function factory) {
        // The settings entry comes from nodeStore.createAt at the same index and the factory
        // builds the node from it, so no separate insert into nodeStore follows, unlike addChild.
        SettingsStore store = this.nodeStore.createAt(index);
        ProjectNode2 child = (ProjectNode2) factory.apply(store);
        this.children.add(index, child);
        return child;
    }

    /**
     * Adds a project node after the last child and returns its project, which is still unnamed
     * and without roots.
     */
    @NotNull
    public final Project2 newProject() {
        final Project3 node = (Project3) this.loadChild(this.children.size(), (Function<SettingsStore, ProjectNode2>) store -> new Project3(store));
        return node.getProjectId();
    }

    public final void removeChild(@NotNull ProjectNode2 child) {
        // The child must be present; both the node and its settings entry are removed.
        Preconditions.check(this.children.contains(child));
        this.children.remove(child);
        this.nodeStore.remove(child.getSettings());
    }

    @Nullable
    Project2 findWorkingCopy(SettingsStore store) {
        // Depth-first: a project child matches when its settings store is the given object,
        // compared by identity. Any other child is searched through its tree folder or, if it has
        // none, its sorted-projects group, and the first hit is returned. The result is null when
        // nothing matches.
        Iterator iterator = this.getChildren().iterator();

        while (true) {
            ProjectNode2 node;
            while (iterator.hasNext()) {
                node = (ProjectNode2) iterator.next();
                Project3 workingCopyNode = node.getProject();
                if (workingCopyNode != null) {
                    Project2 workingCopy = workingCopyNode.getProjectId();
                    if (workingCopy.getStore() != store) {
                        continue;
                    }

                    return workingCopy;
                }

                ProjectBuilder subFolder = node.getTree();
                if (subFolder == null) {
                    subFolder = node.getSortedProjects();
                }

                if (subFolder != null) {
                    Project2 subResult = subFolder.findWorkingCopy(store);
                    if (subResult != null) {
                        return subResult;
                    }
                }
            }

            return null;
        }
    }
}
