package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Lookups and updates of file and directory nodes, used while scanning.
 */
interface StateLookup
{
  /**
   * Returns null when no node matches; the flag is passed straight through.
   */
  @Nullable
  FileNode2 findStatus(SvnPath path, boolean tracked);

  @Nullable
  DirectoryNode findNode(SvnPath path, boolean tracked);

  NodeContext getStore(SvnPath path);

  void updateStatus(FileNode2 fileNode);

  void updateNode(DirectoryNode directoryNode);
}
