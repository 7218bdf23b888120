/*
 * Scanner contract. processNode takes the entry ranges for one directory node and may return
 * another range set or null; filtering, conflict checks, node marking and a commit step sit
 * alongside it.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public interface StateScanner
{
  void prepare();

  @Nullable
  RangeSet processNode(
          RangeSet entries,
          DirectoryNode entry,
          StateLookup lookup,
          EntryReporter iterator,
          ScanContext context,
          ChangeSink result,
          NodeContext node) throws VcsException;

  boolean isEmpty();

  boolean shouldScanPath(Path realPath, FileKey svnPath, NodeContext node);

  PartitionResult describe(MergeResult result);

  boolean isFiltered(DirectoryNode entry);

  boolean isConflicting(DirectoryNode entry);

  void markNode(DirectoryNode directoryNode) throws VcsException;

  void commit();
}
