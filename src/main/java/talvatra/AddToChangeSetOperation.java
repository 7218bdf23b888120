/*
 * A status task that, when target is a child known to source's child index, reports it to
 * changeSink through onRemoved as a single entry at EMPTY depth. execute returns null in every
 * case.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class AddToChangeSetOperation extends StatusTask {
  private final RepositoryRoot source;
  private final RepoPath2 target;
  private final ResultListener changeSink;

 public AddToChangeSetOperation(
      @NotNull SvnContext options,
      @NotNull ActionContext2 context,
      RepositoryRoot source,
      RepoPath2 target,
      ResultListener changeSink
  ) {
    super(options, context);

   this.source = source;
    this.target = target;
    this.changeSink = changeSink;
  }

 @Override
  protected TaskResult execute(SvnSession session, ErrorHandler handler, CancelToken control) {
    // A missing child index or an unknown target ends the task with nothing reported.
    ChildIndex children = source.getChildren();
    if (children == null) {
      return null;
    }
    if (children.lookup(target) == null) {
      return null;
    }

   StatusCollector2 updates = new StatusCollector2();
    updates.markWithKind(target, Depth3.EMPTY);
    changeSink.onRemoved(updates);
    return null;
  }
}
