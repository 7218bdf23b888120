/*
 * Represents a set of Named branches together with a display label built from their names. ofSet
 * sorts the branches to build the label and maps an empty set to NONE, while of wraps a single
 * branch labelled with its own name. Members are copied into a private HashSet and exposed
 * read-only, and equality covers both label and members.
 */
package talvatra;

import com.miratra.common.io.Streams;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BranchGroup {
    private static final Logger2 logger = LoggerFactory.getLogger("sc.vcs.loggraph.root");

    /**
     * Returned by ofSet for an empty input; equals treats it as equal only to itself.
     */
    public static final BranchGroup NONE = new BranchGroup("<None>", Collections.emptySet());

    /**
     * Stands for all branches; it is recognised by identity, its member set stays empty.
     */
    public static final BranchGroup ALL = new BranchGroup("<All>", Collections.emptySet());

    /**
     * Single-branch group whose label is the branch name, with no sorting.
     */
    @NotNull
    public static BranchGroup of(@NotNull final Named branch) {
        return new BranchGroup(branch.name(), Collections.singleton(branch));
    }

    /**
     * The sorted list serves only the emptiness check and labelOf; the group stores the input set,
     * which the constructor copies.
     */
    @NotNull
    public static BranchGroup ofSet(@NotNull final Set branches) {
        final List sortedBranches = BranchGroup.sortedByName(branches);

        if (sortedBranches.isEmpty()) {
            return BranchGroup.NONE;
        }

        return new BranchGroup(BranchGroup.labelOf(sortedBranches), branches);
    }


    /**
     * Up to three names are joined by StringUtil.appendJoined; more are shortened to first and
     * last, e.g. names a, b, c, d, e give "a, ..., e (5 branches)".
     */
    @NotNull
    private static String labelOf(@NotNull final List branches) {
        final List branchNames = new ArrayList<>(branches.size());
        for (final Named branch : (List<Named>) branches) {
            branchNames.add(branch.name());
        }
        // The names are sorted again with ALPHABETICAL, which may differ from the comparator in
        // sortedByName.
        branchNames.sort(ComparatorUtils.ALPHABETICAL);

        final StringBuilder label = new StringBuilder();
        if (branchNames.size() > 3) {
            label.append(Lists.first(branchNames));
            label.append(", ..., ");
            label.append(Lists.last(branchNames));
            label.append(" (");
            label.append(branchNames.size());
            label.append(" branches)");

        } else {
            StringUtil.appendJoined(branchNames, label);
        }

        return label.toString();
    }

    private static List sortedByName(final Set branches) {
        final List sortedBranches = new ArrayList<>(branches);
        sortedBranches.sort(Streams.comparing((final Named b) -> b.name()));
        return sortedBranches;
    }

    private final String label;
    private final Set members;

    /**
     * Copies members, so later changes to the caller's set do not reach the group.
     */
    private BranchGroup(final String label, @NotNull final Set members) {
        this.label = label;
        this.members = new HashSet<>(members);
    }


    /**
     * XORs the label and member hashes, consistent with equals, which compares both.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (label != null) {
            result ^= label.hashCode();
        }
        result ^= members.hashCode();
        return result;
    }


    @Override
    public boolean equals(final Object object) {
        // The getClass check keeps subclasses unequal to a BranchGroup; NONE is handled by
        // identity before any content comparison.
        if (object == null || object.getClass() != getClass()) {
            return false;
        }
        if (this == BranchGroup.NONE) {
            return object == BranchGroup.NONE;
        }
        final BranchGroup other = (BranchGroup) object;
        return Objects.equals(members, other.members) && Objects.equals(label, other.label);
    }


    /**
     * Prints only the members, so NONE and ALL both show as an empty set.
     */
    @Override
    public String toString() {
        return members.toString();
    }


    /**
     * Read-only view over the private copy.
     */
    @NotNull
    public Set getMembers() {
        return Collections.unmodifiableSet(members);
    }
}
