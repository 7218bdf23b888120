/*
 * Looks up file status and directory nodes by path, gives access to a path's store and updates
 * cached nodes.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

interface StateLookup
{
  @Nullable
  FileNode2 findStatus(FileKey path, boolean tracked);

  @Nullable
  DirectoryNode findNode(FileKey path, boolean tracked);

  NodeContext getStore(FileKey path);

  void updateStatus(FileNode2 fileNode);

  void updateNode(DirectoryNode directoryNode);
}
