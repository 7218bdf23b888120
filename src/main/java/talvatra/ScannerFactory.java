/*
 * Contract for creating a state scanner for a working-copy root and for being told about paths
 * that are skipped.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

interface ScannerFactory
{
  @NotNull
  StateScanner createScanner(FileKey root, WorkingCopyModel model, List depths, LocalState localState, boolean allowRemote) throws VcsException;

  void skipPath(Path realPath, FileKey svnPath, NodeContext node);
}
