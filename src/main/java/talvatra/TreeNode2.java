/*
 * A named folder in the persisted project tree, whose children are projects, subfolders or
 * sorted-projects groups. On load, createChild classifies each stored entry as one of these three
 * kinds, and the recursive finders and removers walk the same three kinds. Renaming writes the new
 * name back to the folder's settings. The root is created with an empty name, so its string form
 * is just "/".
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeNode2 extends ProjectBuilder {
    private String name;

    @NotNull
    public static TreeNode2 createRoot(@NotNull SettingsStore store) {
        // The root's empty name is not written to the store.
        return new TreeNode2("", store);
    }

    @NotNull
    public static TreeNode2 create(@NotNull String name, @NotNull SettingsStore store) {
        // The stored name, together with a nodes list, is what loadFolder uses to recognise this
        // entry as a folder on reload.
        store.setString("name", name);
        return new TreeNode2(name, store);
    }

    private TreeNode2(String name, SettingsStore store) {
        super(store);
        this.name = name;
    }

    @Override
    public TreeNode2 getTree() {
        return this;
    }

    @Override
    @Nullable
    public Project3 getProject() {
        return null;
    }

    @Override
    @Nullable
    public SortedProjects getSortedProjects() {
        return null;
    }

    @Override
    @NotNull
    public Project2 getWorkingCopy() {
        // Each call inserts a new project at index 0 and returns its id, so repeated calls add
        // further projects rather than returning an existing one.
        Project2 workingCopy = ((Project3) this.loadChild(0, (Function<SettingsStore, ProjectNode2>) (q) -> {
            return new Project3(q);
        })).getProjectId();
        return workingCopy;
    }

    @Override
    public String toString() {
        return this.name != null ? this.name + "/" : "<root>/";
    }

    @Override
    @Nullable
    protected ProjectNode2 createChild(SettingsStore store) {
        // Entries are classified in order: a project if Project3.fromSettings recognises it, then
        // a folder if loadFolder accepts it, otherwise whatever SortedProjects.fromSettings
        // returns.
        Project3 workingCopy = Project3.fromSettings(store);
        if (workingCopy != null) {
            return workingCopy;
        } else {
            TreeNode2 tree = loadFolder(store);
            return tree != null ? tree : SortedProjects.fromSettings(store);
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        this.getSettings().setString("name", name);
    }

    public Iterable iterateWorkingCopies() {
        // Each iterator() call starts a fresh walk from this folder, so the Iterable can be
        // reused.
        return () -> {
            return new WorkingCopyIterator(this, this);
        };
    }

    @Nullable
    public SortedProjects firstLeaf() {
        // Takes the first leaf found by the walk, or null when the tree has no sorted-projects
        // group.
        Iterator it = new LeafIterator(this, this);
        return it.hasNext() ? (SortedProjects) it.next() : null;
    }

    public boolean removeWorkingCopy(Project2 workingCopy) {
        boolean result = false;
        // Iterates over a copy because removeChild changes the child list during the loop. Every
        // matching node in this folder, its subfolders and its leaves is removed, not only the
        // first, and the result is true if any was.
        Iterator iterator = (new ArrayList(this.getChildren())).iterator();

        while (true) {
            while (true) {
                while (iterator.hasNext()) {
                    ProjectNode2 node = (ProjectNode2) iterator.next();
                    Project3 workingCopyNode = node.getProject();
                    if (workingCopyNode != null) {
                        if (workingCopyNode.getProjectId() == workingCopy) {
                            this.removeChild(workingCopyNode);
                            result = true;
                        }
                    } else {
                        TreeNode2 subFolder = node.getTree();
                        if (subFolder != null) {
                            result |= subFolder.removeWorkingCopy(workingCopy);
                        } else {
                            SortedProjects leaf = node.getSortedProjects();
                            if (leaf != null) {
                                result |= leaf.removeProject(workingCopy);
                            }
                        }
                    }
                }

                return result;
            }
        }
    }

    /**
     * Depth-first by identity of the project id. For a non-project child, both its subfolder and
     * its sorted-projects group are searched, and the first match is returned.
     */
    @Nullable
    public Project3 findWorkingCopyNode(Project2 workingCopy) {
        Iterator iterator = this.getChildren().iterator();

        while (true) {
            while (true) {
                ProjectNode2 node;
                while (iterator.hasNext()) {
                    node = (ProjectNode2) iterator.next();
                    Project3 workingCopyNode = node.getProject();
                    if (workingCopyNode != null) {
                        if (workingCopyNode.getProjectId() == workingCopy) {
                            return workingCopyNode;
                        }
                    } else {
                        TreeNode2 subFolder = node.getTree();
                        if (subFolder != null) {
                            Project3 subResult = subFolder.findWorkingCopyNode(workingCopy);
                            if (subResult != null) {
                                return subResult;
                            }
                        }

                        SortedProjects leaf = node.getSortedProjects();
                        if (leaf != null) {
                            Project3 subResult = leaf.findProject(workingCopy);
                            if (subResult != null) {
                                return subResult;
                            }
                        }
                    }
                }

                return null;
            }
        }
    }

    /**
     * Returns the folder or leaf whose direct children include child. This folder is checked
     * first, then subfolders recursively and leaves one level deep; the result is null if child is
     * nowhere in the tree.
     */
    @Nullable
    public ProjectBuilder findParent(ProjectNode2 child) {
        List children = this.getChildren();
        if (children.contains(child)) {
            return this;
        } else {
            Iterator iterator = children.iterator();

            while (iterator.hasNext()) {
                ProjectNode2 node = (ProjectNode2) iterator.next();
                TreeNode2 subFolder = node.getTree();
                if (subFolder != null) {
                    ProjectBuilder result = subFolder.findParent(child);
                    if (result != null) {
                        return result;
                    }
                } else {
                    SortedProjects leaf = node.getSortedProjects();
                    if (leaf != null && leaf.getChildren().contains(child)) {
                        return leaf;
                    }
                }
            }

            return null;
        }
    }

    public void addLeaf() {
        // Inserts a new sorted-projects group as the first child.
        this.loadChild(0, (Function<SettingsStore, ProjectNode2>) (q) -> {
            return new SortedProjects(q);
        });
    }

    @Nullable
    private static TreeNode2 loadFolder(SettingsStore store) {
        // An entry is a folder only when it has a name and findList finds a nodes list.
        String name = store.getString("name", null);
        return name != null && store.findList("nodes") != null ? new TreeNode2(name, store) : null;
    }
}
