/*
 * Starts a merge-info load for the current revision graph when the selection is not empty. It
 * clears the graph, turns each graph revision into a range from that revision to its source
 * revision, and submits the load returned by the graph to the result sink.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class MergeInfoLoadTask extends BaseTask<RevisionSelection>
{

  private final ActionContext2 context;
  private final ResultSink consumer;
  private final MergeInfoGraph graph;

  public MergeInfoLoadTask(MergeInfoGraph graph, @NotNull LogSelection selection, ResultSink consumer, ActionContext2 context)
  {
    super(selection);
    this.graph = graph;
    this.consumer = consumer;
    this.context = context;
    updateState();
  }

  @Override
  protected boolean isEnabled(@NotNull RevisionSelection revisionSelection)
  {
    return !revisionSelection.isEmpty();
  }

  @Override
  protected void execute(@NotNull RevisionSelection revisionSelection)
  {
    graph.clear();

    List revisions = graph.getRevisionGraph().getRevisions();
    Set ranges = collectRanges(revisions, new HashSet());

    MergeProgress progress = new MergeProgress(graph, graph.getLimit());

    consumer.submit(graph.load(ranges, revisionSelection.createSvnEnvironment(), progress, context));
  }

  /**
   * Ranges with the same revision and source collapse in the set, because MergeRange equality
   * compares both ends; a null source gives an open range.
   */
  private static Set collectRanges(List revisions, Set ranges)
  {
    for (Iterator it = revisions.iterator(); it.hasNext();)
    {
      GraphRevision revision = (GraphRevision) it.next();
      ranges.add(new MergeRange(revision.getRevision(), revision.getSourceRevision()));
    }
    return ranges;
  }
}
