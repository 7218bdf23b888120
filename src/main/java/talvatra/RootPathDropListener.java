/*
 * SWT drop target for the root-path table. It accepts folders dragged in as files and keeps only
 * those that hold .svn/wc.db. New ones are inserted into the shared RealmSet at the drop position.
 * dragEnter and dragOver request a move only when at least one path qualifies. drop inserts the
 * paths and then selects them.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;

import com.miratra.util.io.PathNames;

class RootPathDropListener extends DropTargetAdapter {
    final TableWrapper pathPanel;
    final RealmSet pathList;
    final ChangeRootPathsDialog dialog;

    RootPathDropListener(ChangeRootPathsDialog dialog, TableWrapper pathPanel, RealmSet pathList) {
        this.dialog = dialog;
        this.pathPanel = pathPanel;
        this.pathList = pathList;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // Otherwise detail keeps the value SWT set.
        if (this.extractPaths(event.currentDataType).size() > 0) {
            event.detail = DND.DROP_MOVE;
        }
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        if (this.extractPaths(event.currentDataType).size() > 0) {
            event.detail = DND.DROP_MOVE;
        }
    }

    @Override
    public void drop(DropTargetEvent event) {
        Set pathsToAdd = this.extractPaths(event.currentDataType);
        if (pathsToAdd.isEmpty()) {
            event.detail = DND.DROP_NONE;
        } else {
            // Drop coordinates are display-relative and must be converted before the table hit
            // test.
            Point sourcePoint = this.pathPanel.getTable().toControl(event.x, event.y);
            HitResult target = this.pathPanel.getCellAt(sourcePoint, 0);
            // Dropping on a row inserts before it; dropping below the rows appends. With [A,B,C],
            // dropping X and Y on B gives [A,X,Y,B,C].
            int dropTarget = target != null ? this.pathList.indexOf(target.first) : this.pathList.size();

            for (Path pathToAdd : (Set<Path>)pathsToAdd) {
                // Paths already in the list are skipped without moving the index, so new paths
                // keep their drop order.
                if (!this.pathList.contains(pathToAdd)) {
                    this.pathList.add(dropTarget, pathToAdd);
                    dropTarget++;
                }
            }

            // All qualifying dropped paths are selected, including ones that were already listed.
            this.pathPanel.selectItems(pathsToAdd);
        }
    }

    // Keeps only dropped directories that contain a working copy database (.svn/wc.db).
    private Set extractPaths(TransferData data) {
        // Non-file transfers do not yield a String[] and give an empty set.
        Object object = FileTransfer.getInstance().nativeToJava(data);
        if (!(object instanceof String[])) {
            return Collections.emptySet();
        } else {
            // LinkedHashSet keeps the drop order and removes repeated paths.
            Set set = new LinkedHashSet();

            for (String s : (String [])object) {
                Path path = PathNames.toPath(s);
                // A folder inside a working copy has no .svn of its own, so only working-copy
                // roots pass.
                if (Files.isRegularFile(path.resolve(".svn/wc.db"))) {
                    set.add(path);
                }
            }

            return set;
        }
    }
}
