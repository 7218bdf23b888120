package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a project window's toolbar from the actions of its registry.
 */
public interface ToolbarSupport {
    void install(@NotNull ComponentRegistry registry, @NotNull ViewSettings settings, @NotNull Executor guiExecutor);

    @NotNull
    AbstractProgressTask createCustomizeAction();
}
