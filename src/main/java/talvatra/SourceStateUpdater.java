/*
 * Pushes each merge source's state into the merge items that observe it. The constructor registers
 * one shared listener on every source and applies each source once. A later callback re-applies
 * just that source and then signals completion for the tree node, while applyAll re-applies every
 * source before a single completion call.
 */
package talvatra;

import java.util.List;
import java.util.Set;

final class SourceStateUpdater {
  private final MergeTreeNode context;
  private final List sources;
  private final ItemTable completion;

  public SourceStateUpdater(MergeTreeNode context, List sources, ItemTable completion) {
    this.context = context;
    this.sources = sources;
    this.completion = completion;

    OfflineListener w = entry -> {
      applySource((SourceEntry) entry);
      completion.finish(context);
    };

    for (SourceEntry sourceEntry : (List<SourceEntry>) sources) {
      sourceEntry.attach(w);
      applySource(sourceEntry);
    }
  }

  public void applyAll() {
    for (SourceEntry sourceEntry : (List<SourceEntry>) sources) {
      applySource(sourceEntry);
    }
    completion.finish(context);
  }

  private void applySource(SourceEntry sourceEntry) {
    // An inactive source throws CacheException2, which aborts the surrounding loop or callback.
    if (!sourceEntry.isActive()) {
      throw new CacheException2();
    }

    notifyObservers(sourceEntry);
  }

  private void notifyObservers(SourceEntry sourceEntry) {
    for (MergeItem item : (Set<MergeItem>) sourceEntry.getObservers()) {
      FileKey currentFile = sourceEntry.getCurrentFile();

      // The four updates compare the current file by reference, not by equals. For example, a
      // current file taken from the base file enables the primary candidate. One resolved to the
      // target file enables the secondary candidate when there is no status text, and the tertiary
      // one otherwise. A directory enables only the default merge.
      item.updateCandidate(MergeCandidate.DEFAULT_MERGE, sourceEntry.getCurrentFile() == null);

      item.updateCandidate(sourceEntry.getPrimary(), sourceEntry.getBaseFile() != null && currentFile == sourceEntry.getBaseFile());

      item.updateCandidate(sourceEntry.getSecondary(), sourceEntry.getTargetFile() != null && currentFile == sourceEntry.getTargetFile() && sourceEntry.getStatus() == null);

      item.updateCandidate(sourceEntry.getTertiary(), sourceEntry.getTargetFile() != null && currentFile == sourceEntry.getTargetFile() && sourceEntry.getStatus() != null);
    }
  }
}
