package talvatra;

import java.util.List;

/**
 * Objects which can contain files or which can be converted to lists of files
 * should implement this interface.
 */
public interface FileListProvider {
  /**
   * The second flag decides whether empty directories are listed along with the files.
   */
  List getFiles(boolean recursive, boolean includeEmptyDirectories);
}
