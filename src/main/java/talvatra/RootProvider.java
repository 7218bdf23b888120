package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Knows the repository root its work applies to, if there is a single one.
 */
public interface RootProvider {
    @Nullable
    RepositoryRoot getRoot();
}
