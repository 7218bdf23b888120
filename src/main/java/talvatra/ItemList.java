/*
 * Holds a fixed, copied list of FileNode2 items and reduces them at construction to a set of node
 * kinds, a set of change kinds, flag summaries, a parent check and their common parent from
 * NodeFactory. The query methods answer from these precomputed values. Their kind tests are
 * guarded by an emptiness check, because a subset test against an empty set is always true. The
 * path and filter methods walk the items in list order.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable list of selected file nodes and their combined flags.
 */
public final class ItemList {
    /**
     * Shared instance that from returns for every empty input list.
     */
    public static final ItemList EMPTY = new ItemList(Collections.emptyList());

    public static ItemList from(List items) {
        if (items.isEmpty()) {
            return EMPTY;
        }
        return new ItemList(items);
    }

    private final List items;
    private final DirectoryNode summary;
    private final Set keys;
    /**
     * The items' change kinds (CollectionUtils), which the status sets of some actions name.
     */
    private final Set changeKeys = new HashSet<>();

    private final boolean allFoo;
    private final boolean allBar;
    private final boolean allBaz;
    private final boolean hasFlagged;
    private final boolean hasEmpty;
    private final boolean hasAllParents;

    private ItemList(List itemList) {
        // Copying first means later changes to the caller's list don't show through items.
        this.items = Collections.unmodifiableList(new ArrayList<>(itemList));

        Set seen = new HashSet<>();
        // Starts true only for a non-empty list and is cleared by any item whose flag is null or
        // false, so hasEmpty means every item is flagged. anySafe, kept as hasFlagged, turns true
        // on the first flagged item.
        boolean allSafe = !itemList.isEmpty();
        boolean anySafe = false;
        for (FileNode2 node : (List<FileNode2>)itemList) {
            seen.add(node.getKind());
            changeKeys.add(node.getChangeKind());

            Boolean flag = node.getFlagged();
            if (flag != null && flag) {
                anySafe = true;
            } else {
                allSafe = false;
            }
        }
        this.keys = seen;

        this.hasFlagged = anySafe;
        this.hasEmpty = allSafe;

        // An empty keys set is contained in any set, so these are true for an empty list; the
        // isAll getters return false there instead.
        this.allFoo = CollectionUtils.FOO.containsAll(keys);
        this.hasAllParents = allHaveParent(itemList);
        // allBar also needs every item to have a parent node; isAllQux combines it with allBaz.
        this.allBar = CollectionUtils.BAR.containsAll(keys) && this.hasAllParents;
        this.allBaz = CollectionUtils.BAZ.containsAll(keys);
        this.summary = NodeFactory.commonParent(itemList);
    }

    public List getItems() {
        return items;
    }

    /**
     * The file paths of the items, keeping directories and/or files.
     */
    public List<Path> toPathList(boolean includeDirectories, boolean includeFiles) {
        final List<Path> result = new ArrayList<>();
        for (FileNode2 item : (List<FileNode2>) items) {
            final Path path = item.getRepoPath().toFilePath();
            // The disk is checked at call time; a path that doesn't exist is not a directory, so
            // it is kept only when includeFiles is set.
            if (Files.isDirectory(path) ? includeDirectories : includeFiles) {
                result.add(path);
            }
        }
        return result;
    }

    public List filter(Set kinds) {
        return filterBy(kinds, false);
    }

    public List filterBy(Set kinds, boolean onlyFlagged) {
        List result = new ArrayList<>(items.size());
        for (FileNode2 n : (List<FileNode2>)items) {
            SvnNodeKind kind = n.getKind();
            // With onlyFlagged, items whose flag is null or false are skipped before the kind
            // test; the result keeps the order of items.
            if (onlyFlagged) {
                Boolean flagged = n.getFlagged();
                if (flagged == null || !flagged) {
                    continue;
                }
            }
            if (kinds.contains(kind)) {
                result.add(n);
            }
        }
        return result;
    }

    public boolean hasSingleItem() {
        return items.size() == 1;
    }

    @Nullable
    public FileNode2 single() {
        return items.size() == 1 ? (FileNode2)items.get(0) : null;
    }

    public int size() {
        return items.size();
    }

    @Nullable
    public DirectoryNode getSummary() {
        return summary;
    }

    public boolean containsOnly(CollectionUtils kind) {
        if (items.size() <= 0) {
            return false;
        }
        // True when every item kind equals the given value.
        return Collections.singleton(kind).containsAll(keys);
    }

    public boolean containsAllKeys(Set kinds) {
        if (items.size() <= 0) {
            return false;
        }
        // Passes if either the item kinds or the change kinds all fall within the given set.
        return kinds.containsAll(keys) || kinds.containsAll(changeKeys);
    }

    public boolean isAllVersioned() {
        return containsAllKeys(SvnNodeKind.VERSIONED_KINDS);
    }

    /**
     * No size guard is needed here: an empty key set finds nothing and gives false.
     */
    public boolean anyIn(Set kinds) {
        for (SvnNodeKind kind : (Set<SvnNodeKind>)keys) {
            if (kinds.contains(kind)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllFoo() {
        if (items.size() <= 0) {
            return false;
        }
        return allFoo;
    }

    public boolean isAllBar() {
        if (items.size() <= 0) {
            return false;
        }
        return allBar;
    }

    public boolean isAllBaz() {
        if (items.size() <= 0) {
            return false;
        }
        return allBaz;
    }

    public boolean isAllQux() {
        if (items.size() <= 0) {
            return false;
        }
        return allBar && allBaz;
    }

    public boolean hasFlagged() {
        return hasFlagged;
    }

    public boolean hasEmpty() {
        return hasEmpty;
    }

    public boolean hasAllParents() {
        return hasAllParents;
    }

    /**
     * Returns true for an empty list.
     */
    private static boolean allHaveParent(List list) {
        for (FileNode2 f : (List<FileNode2>)list) {
            if (f.getParentNode() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether there are items; false for an empty list.
     */
    public boolean hasSelection() {
        return !items.isEmpty();
    }

    /**
     * Whether every item is a file; false for an empty list.
     */
    public boolean isAllFiles() {
        if (items.isEmpty()) {
            return false;
        }
        for (FileNode2 node : (List<FileNode2>) items) {
            if (!node.isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether every item comes from an external definition; false for an empty list.
     */
    public boolean isAllForeign() {
        if (items.isEmpty()) {
            return false;
        }
        for (FileNode2 node : (List<FileNode2>) items) {
            if (!node.isExternal()) {
                return false;
            }
        }
        return true;
    }
}
