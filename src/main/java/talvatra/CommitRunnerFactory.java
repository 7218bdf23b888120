/*
 * Builds CommitRunner instances from an executor and an action context;
 * CommitOperation.registerFactory stores them.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public interface CommitRunnerFactory {
    @NotNull
    CommitRunner create(@NotNull Executor executor, @NotNull ActionContext2 actionContext);
}
