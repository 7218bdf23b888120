package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Two sets of change entries and extras; duplicates collapse because both are hash sets.
 */
public class ChangeSets
{
    /**
     * Merges two given ChangeSets. Does not modify the input
     * parameters but returns a new ChangeSets instance with
     * the joined change sets.
     */
    public static ChangeSets merge(ChangeSets changeSets1, ChangeSets changeSets2)
    {
        ChangeSets result = new ChangeSets();
        result.entries.addAll(changeSets1.entries);
        result.entries.addAll(changeSets2.entries);
        result.extras.addAll(changeSets1.extras);
        result.extras.addAll(changeSets2.extras);
        return result;
    }

    private final Set entries = new HashSet();
    private final Set extras = new HashSet();

    public ChangeSets()
    {
    }

    public Set getEntries() {
        return Collections.unmodifiableSet(entries);
    }

    public Set getExtras() {
        return Collections.unmodifiableSet(extras);
    }

    /**
     * Package-private so only this package can add entries; extras have no adder here.
     */
    void addEntry(RepoPath2 path) {
        entries.add(path);
    }
}
