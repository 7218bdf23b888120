/*
 * Listens to dry-run patch notifications and turns each reported path into two records. The first
 * is a repository path under the patch item, added to the shared item list. The second is a key
 * relative to the working-copy root, added to the range set with default depth. Each path is
 * handled once, and paths that can't be converted or that lie outside the patch item or the root
 * are logged and skipped.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientNotifyInformation;

class NotifyCollector extends NoOpNotifyListener {
    final Set seenPaths;
    final List collectedItems;
    final Path rootPath;
    final RangeSet collector;
    final ApplyPatchOperation operation;

    NotifyCollector(ApplyPatchOperation operation, List collectedItems, Path rootPath, RangeSet collector) {
        this.seenPaths = new HashSet();
        this.operation = operation;
        this.collectedItems = collectedItems;
        this.rootPath = rootPath;
        this.collector = collector;
    }

    @Override
    public void onNotify(ClientNotifyInformation information) {
        Path path = PathNames.tryToPath(information.getPath());
        if (path == null) {
            ApplyPatchOperation.LOG.warn("Invalid path ignored: " + information.getPath());
            return;
        } else if (!this.seenPaths.add(path)) {
            return;
        }

        FileKey localKey = PathUtil.relativize(this.operation.patchItem.toFilePath(), path);
        if (localKey == null) {
            ApplyPatchOperation.LOG.warn("File ignored: " + path + " (path: " + this.operation.patchItem + ")");
        } else {
            // A path under the patch item but outside the root is still added here; only the range
            // entry below is skipped.
            this.collectedItems.add(RepoPath2.append(this.operation.patchItem, localKey));
            FileKey rootKey = PathUtil.relativize(this.rootPath, path);
            if (rootKey == null) {
                ApplyPatchOperation.LOG.warn("File ignored2: " + path + "(root: " + this.rootPath + ")");
            } else {
                this.collector.put(rootKey, Depth3.DEFAULT);
            }
        }
    }
}
