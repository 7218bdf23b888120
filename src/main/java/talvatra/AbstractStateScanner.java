package talvatra;

import java.nio.file.Path;

/**
 * The members the scanners that write into the model give alike: nothing to prepare, mark or
 * commit, every path is scanned, no directory is filtered, a merge result stands as it is and a
 * directory conflicts as its status says.
 */
abstract class AbstractStateScanner implements StateScanner {

    @Override
    public void prepare() {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean shouldScanPath(Path realPath, FileKey svnPath, NodeContext node) {
        // False would make the model take the path for gone and drop it.
        return true;
    }

    @Override
    public PartitionResult describe(MergeResult result) {
        return result;
    }

    @Override
    public boolean isFiltered(DirectoryNode entry) {
        return false;
    }

    @Override
    public boolean isConflicting(DirectoryNode entry) {
        return Status2.isConflicting(entry);
    }

    @Override
    public void markNode(DirectoryNode directoryNode) {
    }

    @Override
    public void commit() {
    }
}
