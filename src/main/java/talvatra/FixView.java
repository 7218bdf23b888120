package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The Fix command's view of the window it runs in: the command environment its fixes run in.
 */
final class FixView {
    @NotNull
    final CommandEnvironment context;

    FixView(@NotNull CommandEnvironment context) {
        this.context = context;
    }
}
