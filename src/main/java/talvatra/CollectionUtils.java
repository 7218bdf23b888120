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
    NONE("None"),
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
        return this != NONE && this != NORMAL && this != UNVERSIONED && this != IGNORED;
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
