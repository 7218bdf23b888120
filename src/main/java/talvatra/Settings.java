package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What the check for new versions needs from the application: the running build, how it
 * identifies itself, where it caches what it fetched, and where it runs in the background.
 */
public interface Settings extends UpdateEnvironment {
    /**
     * The build that runs.
     */
    @NotNull
    RevisionInfo2 getRevisionInfo();

    /**
     * The User-Agent header sent with update requests.
     */
    @NotNull
    String getUserAgent();

    /**
     * The background executor the checks run on.
     */
    @NotNull
    Executor getExecutor();

    /**
     * The directory where fetched update information is cached.
     */
    @NotNull
    Path getCache();

    @NotNull
    Edition getEdition();
}
