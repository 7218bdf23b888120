/*
 * Builds a new commit handler for each request, combining the store and policy fixed at
 * construction with the executor and action context of that call.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class TaskFactory implements CommitRunnerFactory {

  private final JiraAccess store;
  private final Selection3 policy;

  public TaskFactory(@NotNull JiraAccess store, @NotNull Selection3 policy) {
    this.store = store;
    this.policy = policy;
  }

  @Override
  @NotNull
  public CommitRunner create(@NotNull Executor context, @NotNull ActionContext2 actionContext) {
    return new JiraCommitHandler(context, store, policy, actionContext);
  }
}
