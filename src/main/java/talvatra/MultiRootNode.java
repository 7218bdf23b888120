package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The display root when a project has several working copies: its children are their nodes.
 */
public final class MultiRootNode implements Selectable {

    private final List workingCopies;
    private final NameProvider nameProvider;

    public MultiRootNode(@NotNull List workingCopies, @NotNull NameProvider nameProvider) {
        this.workingCopies = new ArrayList(workingCopies);
        this.nameProvider = nameProvider;
    }

    @Override
    public @Nullable String getKey() {
        return this.nameProvider.getName();
    }

    @Override
    public List getChildren() {
        return Collections.unmodifiableList(this.workingCopies);
    }

    @Override
    public @Nullable FileKey getFileKey() {
        return null;
    }

    @Override
    public @Nullable RepoPath2 getRepoPath() {
        return null;
    }

    @Override
    public List getExtraChildren() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "multi root: " + this.workingCopies.size() + " working copies";
    }
}
