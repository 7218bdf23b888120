package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the repository of a project, if the project has one yet.
 */
@FunctionalInterface
public interface RepositoryProvider {
    @Nullable
    LayoutProvider getRepository();
}
