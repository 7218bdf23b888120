/*
 * An action-style task that is enabled while the revision list model has entries. Executing it
 * reads the current entries, switches the model to include related entries, and submits a
 * LoadRevisionsTask through the ResultSink. computeRevisionRange gives the lowest and highest
 * revision numbers of a node list.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LogRevisionsLoader extends BaseTask {
  private final SvnSession context;
  private final LogListModel revisionSource;
  final RevisionLogLoader resultSink;
  private final ResultSink taskRunner;
  final ActionContext2 owner;

  public LogRevisionsLoader(@NotNull final LogSelection selection,
                            @NotNull final SvnSession context,
                            @NotNull final LogListModel revisionSource,
                            @NotNull final RevisionLogLoader resultSink,
                            @NotNull final ResultSink taskRunner,
                            @NotNull final ActionContext2 owner) {
    super(selection);
    this.context = context;
    this.revisionSource = revisionSource;
    this.resultSink = resultSink;
    this.taskRunner = taskRunner;
    this.owner = owner;
    // Called last, after every field is assigned, so any overridden hook it reaches can read
    // revisionSource.
    updateState();
  }

  /**
   * The selection argument is ignored; the result depends only on the list model.
   */
  protected boolean hasRevisions (@NotNull final LogSelection s) {
    return revisionSource.hasEntries();
  }

  protected void loadRevisions (@NotNull final LogSelection s) {
    // The entries are read before setIncludeRelated(true) changes the model.
    final List revisions = revisionSource.getEntries(false);
    revisionSource.setIncludeRelated(true);
    taskRunner.submit(new LoadRevisionsTask(this, s.createSvnEnvironment(), owner, revisions));
  }

  /**
   * Requires a non-empty list, checked before the loop. Example: revisions 12, 5 and 40 give {5,
   * 40}.
   */
  static long[] computeRevisionRange (final List revisions) {
    Preconditions.check(revisions.size() > 0);

    long minRevision = Integer.MAX_VALUE;
    long maxRevision = Integer.MIN_VALUE;

    for (Iterator it = revisions.iterator(); it.hasNext();) {
      final RevisionNode node = (RevisionNode) it.next();
      final long revision = node.getLogEntry().getRevision();
      minRevision = Math.min(minRevision, revision);
      maxRevision = Math.max(maxRevision, revision);
    }

    return new long[] {minRevision, maxRevision};
  }

  // Overrides of BaseTask

  @Override
  protected void execute (@NotNull final Object selection) {
    loadRevisions((LogSelection) selection);
  }

  @Override
  protected boolean isEnabled (@NotNull final Object selection) {
    return hasRevisions((LogSelection) selection);
  }
}
