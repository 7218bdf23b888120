package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What commands need from the window they run in: the Subversion environment, the command queue and
 * the window's action context.
 */
public interface CommandEnvironment extends CommandRunner2, SvnEnvironmentFactory {
    /**
     * A Subversion environment for one command (session, client settings and authentication).
     */
    @NotNull
    SvnContext createSvnEnvironment();

    /**
     * The queue the window's background commands run from, one after the other.
     */
    @NotNull
    CommandQueue getCommandQueue();

    @NotNull
    ActionContext2 getActionContext();

    /**
     * Runs the command in the window; its notifications go to the sink.
     */
    void runCommand(@NotNull CommandExecutor executor, @NotNull SinkSource sink);

    @NotNull
    RunnableManager getRunnableManager();

    @NotNull
    CopyCallback createCopyCallback(@NotNull SinkSource sink);

    /**
     * The absolute URL of a URL given relative to the window's repository.
     */
    SvnUrl resolveUrl(SvnUrl relative);

    @Nullable
    ShellNotifier getShellNotifier();
}
