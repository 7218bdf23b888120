package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What a command on the files of the tree works with: the environment that runs commands, and
 * the window environment that gives access to file contents.
 */
final class TreeChangeBuilder {
    @NotNull
    final CommandEnvironment session;
    @NotNull
    final LogEnvironment owner;

    TreeChangeBuilder(@NotNull final CommandEnvironment session, @NotNull final LogEnvironment owner) {
        this.session = session;
        this.owner = owner;
    }
}
