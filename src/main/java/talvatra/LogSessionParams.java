package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What a log browsing dialog is opened with: the Subversion environment, the log cache, the
 * executor for its background work, the order of its rows and the columns' context.
 */
public interface LogSessionParams {
    /**
     * The environment the dialog's log requests run in.
     */
    @NotNull
    SvnEnvironmentFactory getRepositoryUrl();

    @NotNull
    Executor getExecutor();

    @NotNull
    LogCacheStore2 getSettings();

    /**
     * The order the dialog's revisions are shown in by default.
     */
    @NotNull
    SortOrder getEnvironment();

    /**
     * The context of the dialog's columns.
     */
    @NotNull
    AuthProvider getListener();
}
