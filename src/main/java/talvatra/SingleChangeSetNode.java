package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A change set node of a project with a single working copy; its one target is that working copy.
 */
public final class SingleChangeSetNode implements ChangeSetNode {

    @NotNull
    private final OperationResult changeSet;
    @NotNull
    private final ChangeSetEntry target;

    public SingleChangeSetNode(@NotNull OperationResult changeSet, @NotNull DirectoryNode rootEntry) {
        this.changeSet = changeSet;
        this.target = new ChangeSetEntry(rootEntry, this);
    }

    /**
     * Replaces the working copy's root entry after a rescan.
     */
    public void setEntry(@NotNull DirectoryNode rootEntry) {
        this.target.setEntry(rootEntry);
    }

    @Override
    public @NotNull OperationResult getChangeSet() {
        return this.changeSet;
    }

    @Override
    public @NotNull List getTargets() {
        return Collections.singletonList(this.target);
    }

    @Override
    public String toString() {
        return "change set: " + this.changeSet;
    }
}
