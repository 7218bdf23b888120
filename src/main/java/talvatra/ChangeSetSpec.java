/*
 * Immutable value holding a change set's name and its active and hidden flags. fromChangeSet reads
 * them from an OperationResult's message, isChanged and isFlagged, which is the mapping
 * ChangeSetRegistry.getOrCreate reverses.
 */
package talvatra;

public class ChangeSetSpec {

    private final String name;
    private final boolean active;
    private final boolean hidden;

    public static ChangeSetSpec fromChangeSet(OperationResult changeSet) {
        return new ChangeSetSpec(changeSet.getMessage(), changeSet.isChanged(), changeSet.isFlagged());
    }

    public ChangeSetSpec(String name, boolean active, boolean hidden) {
        this.name = name;
        this.active = active;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHidden() {
        return hidden;
    }
}
