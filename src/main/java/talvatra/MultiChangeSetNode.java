package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A change set node of a project with several working copies; it holds one entry per working copy.
 */
public final class MultiChangeSetNode implements ChangeSetNode {

    @NotNull
    private final List entries;
    @NotNull
    private final OperationResult changeSet;

    /**
     * @param entries the ChangeSetEntry of each working copy, in project order; they are attached
     *                to this node
     */
    public MultiChangeSetNode(@NotNull List entries, @NotNull OperationResult changeSet) {
        this.entries = new ArrayList(entries);
        this.changeSet = changeSet;
        for (final Object entry : this.entries) {
            ((ChangeSetEntry) entry).node = this;
        }
    }

    public @NotNull List getEntries() {
        return Collections.unmodifiableList(this.entries);
    }

    @Override
    public @NotNull OperationResult getChangeSet() {
        return this.changeSet;
    }

    @Override
    public @NotNull List getTargets() {
        return getEntries();
    }

    @Override
    public String toString() {
        return "change set: " + this.changeSet + " (" + this.entries.size() + " working copies)";
    }
}
