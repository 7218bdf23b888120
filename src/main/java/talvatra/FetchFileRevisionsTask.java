/*
 * Walks the history of one path and replays each history entry's property delta into a running
 * property map. Whenever an entry's revision matches one of the selected revisions, it writes the
 * accumulated properties onto that revision node. The selected revisions are sorted on
 * construction: the first one fixes the start of the fetched range, and the last one fixes the end
 * when the path revision is unset. The properties panel is reset and the list model is put into an
 * update before any repository access, and both are closed in a finally block.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FetchFileRevisionsTask extends StatusTask {

  private final PathRevision revision;
  private final PropertiesPanel propertyWriter;
  private final LogListModel progressMonitor;
  private final List selectedRevisions;

  public FetchFileRevisionsTask(@NotNull SvnContext context, @NotNull ActionContext2 actionContext, PathRevision revision, @NotNull List selectedRevisions, @NotNull PropertiesPanel controller, @NotNull LogListModel progressMonitor) {
    super(context, actionContext);

    this.revision = revision;
    this.propertyWriter = controller;
    this.progressMonitor = progressMonitor;
    // Sorting here is what lets execute take the first element as the lower bound and
    // resolveEndRevision take the last element as the upper bound.
    this.selectedRevisions = Lists.sorted(selectedRevisions, new RevisionComparator());
  }

  @Override
  protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
    this.propertyWriter.reset();
    this.progressMonitor.beginUpdate();

    try {
      SvnUrl url = this.revision.getPath();
      RepositoryAccess rep = session.openRepository(url, cancelToken);

      SvnUrl repUrl = rep.getUrl();
      // With sorted revisions 5, 9 and 12 and a path revision of -1, toRev is 12 and fromRev is 5.
      // With a path revision of 20, toRev is 20 and fromRev is still 5.
      long toRev = resolveEndRevision(this.selectedRevisions, this.revision);
      // An empty selection only reaches this line when the path revision is set, and in that case
      // the range collapses to the single revision toRev.
      long fromRev = this.selectedRevisions.size() > 0 ? ((RevisionNode) this.selectedRevisions.get(0)).getLogEntry().getRevision() : toRev;

      LOG.info("Getting file revisions for " + url + " from " + fromRev + " to " + toRev);

      List info = rep.getHistory(url, fromRev, toRev, false);
      Map properties = new HashMap();

      // The property map carries over from one history entry to the next. If revision 5 sets a,
      // revision 7 deletes a and revision 9 sets b, then the node for revision 9 receives only b.
      for (Object anInfo : info) {
        ISVNRemote.FileRevision fileRevision = (ISVNRemote.FileRevision) anInfo;

        SvnUrl fileUrl = repUrl.appendPath(FileKey.fromString(fileRevision.getPath()));
        long revisionNumber = fileRevision.getRevision();
        Map diff = fileRevision.getPropertiesDelta();

        for (Object o : diff.keySet()) {
          String key = (String) o;
          byte[] value = (byte[]) diff.get(key);
          // A null value in the delta marks a deleted property, so it is dropped from the running
          // map rather than stored.
          if (value == null) {
            properties.remove(key);
          } else {
            properties.put(key, value);
          }
        }

        // History entries for revisions that are not selected are skipped once their property
        // deltas are applied.
        RevisionNode node = this.findRevision(revisionNumber);
        if (node == null) {
          LOG.debug("Ignoring " + fileUrl + " " + revisionNumber);
          continue;
        }

        // The history entry's URL, built from the repository root plus the entry's path, must
        // equal the matched node's revision range.
        Preconditions.check(node.getRevisionRange().equals(fileUrl));

        writeProperties(properties, node, this.propertyWriter);
      }
    } finally {
      // Runs even when opening the repository or reading the history throws, so the update is
      // always ended and the panel always shown.
      this.progressMonitor.endUpdate();
      this.propertyWriter.show(getActionContext());
    }

    return null;
  }

  @Nullable
  private RevisionNode findRevision(long revisionNumber) {
    // the revisions are kept sorted, so the lookup works by comparing revision numbers
    return (RevisionNode) Iterables.find(this.selectedRevisions, given -> {
      // The lambda returns negative, zero or positive by comparing the node's revision with the
      // requested number.
      RevisionNode node = (RevisionNode)given;
      return Long.compare(node.getLogEntry().getRevision(), revisionNumber);
    });
  }

  /**
   * A path revision of -1 means no explicit end revision, so the last sorted selected revision is
   * used. That fallback throws CacheException when no revisions are selected.
   */
  private static long resolveEndRevision(List selectedRevisions, PathRevision repository) {
    long toRev;
    if (repository.getRevision() != -1L) {
      toRev = repository.getRevision();
    } else {
      if (selectedRevisions.size() <= 0) {
        throw new CacheException("No revisions selected for which properties should be fetched.");
      }

      toRev = ((RevisionNode) selectedRevisions.get(selectedRevisions.size() - 1)).getLogEntry().getRevision();
    }

    return toRev;
  }

  /**
   * An empty map leaves the node untouched. Otherwise the existing node data is copied into a
   * builder, each property is applied through the controller, and the node receives the rebuilt
   * data.
   */
  private static void writeProperties(Map properties, RevisionNode node, PropertiesPanel controller) {
    if (properties.isEmpty()) {
      return;
    }

    NodeData entry = node.getNodeData();
    NodeDataBuilder builder = new NodeDataBuilder();
    NodeData.copyInto(entry, builder);

    for (Object o : properties.keySet()) {
      String key = (String) o;
      controller.applyProperty(builder, SvnProperty.createFromBytes(key, (byte[]) properties.get(key)));
    }

    node.setNodeData(builder.build());
  }

}
