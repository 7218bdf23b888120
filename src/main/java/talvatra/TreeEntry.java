package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An entry shown in a tree that lists entries under the directory nodes holding them (the changed
 * files of a revision, the files of a diff); {@link #getModel()} is the node holding it.
 */
public interface TreeEntry extends NamedItem {
    /**
     * The entry's path as shown in the tree; by default its name.
     */
    @NotNull
    default String getPath() {
        return getName();
    }
}
