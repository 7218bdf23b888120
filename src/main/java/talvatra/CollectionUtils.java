package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The local status of a working-copy file as the lists show it, with the set and list helpers the
 * status code works with.
 */
public enum CollectionUtils implements UncommittableReason {
    NORMAL("Normal"),
    ADDED("Added"),
    MOVED("Moved"),
    MODIFIED("Modified"),
    REPLACED("Replaced"),
    DELETED("Deleted"),
    MISSING("Missing"),
    INCOMPLETE("Incomplete"),
    CONFLICTED("Conflicted"),
    TREE_CONFLICT("Tree Conflict"),
    UNVERSIONED("Unversioned"),
    IGNORED("Ignored");

    /**
     * The node states of an item that can be renamed: under version control and on disk.
     */
    public static final Set EMPTY_STATES = SvnNodeKind.setOf(SvnNodeKind.UNCHANGED, SvnNodeKind.MODIFIED,
            SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.ADDED, SvnNodeKind.ADDED_COPIED, SvnNodeKind.ADDED_MOVED,
            SvnNodeKind.COPIED, SvnNodeKind.MOVED, SvnNodeKind.HISTORY_SCHEDULED, SvnNodeKind.HISTORY_SCHEDULED_MODIFIED,
            SvnNodeKind.REPLACED, SvnNodeKind.REPLACED_COPIED, SvnNodeKind.REPLACED_MOVED, SvnNodeKind.MERGED,
            SvnNodeKind.LOCKED, SvnNodeKind.SWITCHED);

    /**
     * The node states of items outside version control.
     */
    public static final Set UNVERSIONED_KINDS = SvnNodeKind.setOf(SvnNodeKind.UNVERSIONED, SvnNodeKind.IGNORED);

    /**
     * The node states of files the repository has and that can therefore be locked.
     */
    public static final Set LOCKABLE_STATES = SvnNodeKind.setOf(SvnNodeKind.UNCHANGED, SvnNodeKind.MODIFIED,
            SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.MERGED, SvnNodeKind.CONFLICT, SvnNodeKind.LOCKED,
            SvnNodeKind.SWITCHED);

    /**
     * The node states under version control.
     */
    public static final Set FOO = SvnNodeKind.VERSIONED_KINDS;

    /**
     * The node states whose locks a lock scan looks up: versioned, but not externals.
     */
    public static final Set BAR = SvnNodeKind.setOf(SvnNodeKind.UNCHANGED, SvnNodeKind.MODIFIED,
            SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.ADDED, SvnNodeKind.ADDED_COPIED, SvnNodeKind.ADDED_MOVED,
            SvnNodeKind.COPIED, SvnNodeKind.MOVED, SvnNodeKind.HISTORY_SCHEDULED, SvnNodeKind.HISTORY_SCHEDULED_MODIFIED,
            SvnNodeKind.REMOVED, SvnNodeKind.REPLACED, SvnNodeKind.REPLACED_COPIED, SvnNodeKind.REPLACED_MOVED,
            SvnNodeKind.MERGED, SvnNodeKind.MISSING, SvnNodeKind.INCOMPLETE, SvnNodeKind.OBSTRUCTED, SvnNodeKind.CONFLICT,
            SvnNodeKind.LOCKED, SvnNodeKind.SWITCHED);

    /**
     * The node states of versioned items that are on disk, whose properties can be shown and which
     * can be copied to a branch.
     */
    public static final Set BAZ = SvnNodeKind.setOf(SvnNodeKind.UNCHANGED, SvnNodeKind.MODIFIED,
            SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.ADDED, SvnNodeKind.ADDED_COPIED, SvnNodeKind.ADDED_MOVED,
            SvnNodeKind.COPIED, SvnNodeKind.MOVED, SvnNodeKind.HISTORY_SCHEDULED, SvnNodeKind.HISTORY_SCHEDULED_MODIFIED,
            SvnNodeKind.REPLACED, SvnNodeKind.REPLACED_COPIED, SvnNodeKind.REPLACED_MOVED, SvnNodeKind.MERGED,
            SvnNodeKind.CONFLICT, SvnNodeKind.LOCKED, SvnNodeKind.SWITCHED, SvnNodeKind.EXTERNAL);

    /**
     * The node states of a file that differs from its base, which a compare with the base shows:
     * FIRST and SECOND make up the comparable states, THIRD those with a text change.
     */
    public static final SvnNodeKind FIRST = SvnNodeKind.MODIFIED;

    public static final SvnNodeKind SECOND = SvnNodeKind.PROPERTIES_MODIFIED;

    public static final SvnNodeKind THIRD = SvnNodeKind.MODIFIED;

    /**
     * Node states for opening a node: conflicted items (e, f; SvnNodeKind has one state for every
     * conflict) go to the conflict solver, unchanged (r), added (h) and unversioned (j) files are
     * opened.
     */
    public static final SvnNodeKind e = SvnNodeKind.CONFLICT;

    public static final SvnNodeKind f = SvnNodeKind.CONFLICT;

    public static final SvnNodeKind r = SvnNodeKind.UNCHANGED;

    public static final SvnNodeKind h = SvnNodeKind.ADDED;

    public static final SvnNodeKind j = SvnNodeKind.UNVERSIONED;

    /**
     * The status of a file that can be marked replaced: a modified one, whose content may have been
     * put in place anew.
     */
    public static final CollectionUtils NONE = MODIFIED;

    /**
     * The statuses that leave nothing to commit, so a path with one does not hold a commit back.
     */
    public static final Set EXTRA_NAMES = setOf(NORMAL);

    /**
     * The statuses of files a commit takes in any edition (the shell's counterpart of the commit's
     * node kinds); a revert takes missing files too.
     */
    public static final Set COMMITTABLE = setOf(ADDED, MOVED, MODIFIED, REPLACED, DELETED, CONFLICTED, TREE_CONFLICT);

    /**
     * The status besides the committable entry states that selecting the committable items picks.
     */
    public static final CollectionUtils EXTRA_COMMITTABLE_STATE = MOVED;

    /**
     * The statuses of the files a move may have started from: gone from their place.
     */
    public static final Set SOURCE_FILTER = setOf(MISSING, DELETED);

    /**
     * The statuses of the files a move may have ended at: new in their place.
     */
    public static final Set TARGET_FILTER = setOf(UNVERSIONED, ADDED);

    /**
     * The status of a file whose name Subversion keeps in the other unicode normalization form: it
     * is missing under the name on disk.
     */
    public static final CollectionUtils UNSUPPORTED = MISSING;

    @NotNull
    private final String label;

    CollectionUtils(@NotNull String label) {
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    /**
     * Whether the status is a local change that a commit or revert deals with.
     */
    public boolean isChanged() {
        return this != NORMAL && this != UNVERSIONED && this != IGNORED;
    }

    /**
     * The status of a scanned file; a text or property conflict wins over the other changes.
     */
    @NotNull
    public static CollectionUtils kindOf(@NotNull DirStatus status) {
        if (status.isConflicted()) {
            return CONFLICTED;
        }
        return switch (status.getStatus()) {
            case unchanged, history_scheduled, merged, case_changed, remote, phantom -> NORMAL;
            case modified, history_scheduled_modified -> MODIFIED;
            case added, copied -> ADDED;
            case moved -> MOVED;
            case removed -> DELETED;
            case replaced -> REPLACED;
            case missing, obstructed -> MISSING;
            case incomplete, inaccessible -> INCOMPLETE;
            case conflict -> TREE_CONFLICT;
            case ignored -> IGNORED;
            case unversioned -> UNVERSIONED;
        };
    }

    /**
     * An unmodifiable set of the given node states.
     */
    @NotNull
    public static Set of(@NotNull SvnNodeKind... kinds) {
        return SvnNodeKind.setOf(kinds);
    }

    @NotNull
    public static Set setOf(@NotNull CollectionUtils... states) {
        final Set result = EnumSet.noneOf(CollectionUtils.class);
        Collections.addAll(result, states);
        return Collections.unmodifiableSet(result);
    }

    /**
     * A new set holding the elements of both.
     */
    @NotNull
    public static Set union(@NotNull Set first, @NotNull Set second) {
        final Set result = new HashSet(first);
        result.addAll(second);
        return result;
    }

    /**
     * A new set holding the elements of the set and the extra element.
     */
    @NotNull
    public static Set with(@NotNull Set set, @Nullable Object element) {
        final Set result = new HashSet(set);
        result.add(element);
        return result;
    }

    /**
     * Makes the list hold exactly the given elements, in their order.
     */
    public static void replaceContents(@NotNull List list, @NotNull Collection elements) {
        list.clear();
        list.addAll(elements);
    }

    /**
     * A sorted copy of the list.
     */
    @NotNull
    public static List sorted(@NotNull List list, @NotNull Comparator comparator) {
        final List result = new ArrayList(list);
        result.sort(comparator);
        return result;
    }
}
