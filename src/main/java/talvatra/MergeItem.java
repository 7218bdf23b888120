package talvatra;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the tree of a merge's results: the candidates for how the merge changes it, one per
 * source slot, and which of them currently applies.
 */
public final class MergeItem implements TreeEntry {
    @NotNull
    private final MergeTreeNode parent;
    @NotNull
    private final FileKey key;
    private final Map<ObservableValue, MergeCandidate> candidates = new LinkedHashMap<>();
    @Nullable
    private ObservableValue currentSlot;

    private MergeItem(@NotNull final MergeTreeNode parent, @NotNull final FileKey key) {
        this.parent = parent;
        this.key = key;
    }

    /**
     * The item of the file at the key, relative to the root; with create, the item and missing
     * directories on the way are added, otherwise null is returned for them.
     */
    @Nullable
    public static MergeItem findOrCreate(@NotNull final MergeTreeNode root, @NotNull final FileKey key, final boolean create) {
        final MergeTreeNode directory = MergeTreeNode.findOrCreate(root, key.getParent(), create);
        if (directory == null) {
            return null;
        }
        MergeItem item = (MergeItem) directory.getEntry(key.getName());
        if (item == null && create) {
            item = new MergeItem(directory, key);
            directory.putEntry(key.getName(), item);
        }
        return item;
    }

    @NotNull
    @Override
    public String getName() {
        return key.getName();
    }

    @NotNull
    @Override
    public MergeTreeNode getParent() {
        return parent;
    }

    /**
     * The path of the file, relative to the root of the tree.
     */
    @NotNull
    public FileKey getCurrent() {
        return key;
    }

    /**
     * Adds the candidate of its slot, replacing an earlier one of the same slot; the first
     * candidate becomes the current one.
     */
    public void addCandidate(@NotNull final MergeCandidate candidate) {
        candidates.put(candidate.getSlot(), candidate);
        if (currentSlot == null) {
            currentSlot = candidate.getSlot();
        }
    }

    /**
     * Makes the candidate of the slot the current one when selected; when not selected and that
     * slot is the current one, no candidate applies any more.
     */
    public void updateCandidate(@NotNull final ObservableValue slot, final boolean selected) {
        if (selected) {
            if (candidates.containsKey(slot)) {
                currentSlot = slot;
            }
        } else if (slot == currentSlot) {
            currentSlot = null;
        }
    }

    public boolean hasCurrent() {
        return getCurrentCandidate() != null;
    }

    @Nullable
    private MergeCandidate getCurrentCandidate() {
        return currentSlot != null ? candidates.get(currentSlot) : null;
    }

    /**
     * The file's revision after the current candidate; without one, the revision is -1.
     */
    @NotNull
    public NodeIdRevision getRevisionRange() {
        final MergeCandidate candidate = getCurrentCandidate();
        return candidate != null ? candidate.getRevision() : new NodeIdRevision(key, -1L);
    }

    @Nullable
    public MergeSource2 getMergeSource() {
        final MergeCandidate candidate = getCurrentCandidate();
        return candidate != null ? candidate.getMergeSource() : null;
    }

    @Nullable
    public ConflictStatus getContentStatus() {
        final MergeCandidate candidate = getCurrentCandidate();
        return candidate != null ? candidate.getContentStatus() : null;
    }

    @Nullable
    public ConflictStatus getPropertiesStatus() {
        final MergeCandidate candidate = getCurrentCandidate();
        return candidate != null ? candidate.getPropertiesStatus() : null;
    }
}
