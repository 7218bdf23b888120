/*
 * Detaches chosen working copy roots from a project. It rebuilds the root list without the removed
 * paths, sets the new list on the project, and queues a status update for the remaining roots on
 * the host's command queue.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RemoveWorkingCopiesAction extends BaseTask2 {
    final PathList roots;
    final Set removedPaths;
    final Project2 project;
    final Host host;
    final RemoveWorkingCopiesTask owner;

    RemoveWorkingCopiesAction(RemoveWorkingCopiesTask removeWorkingCopiesTask, PathList pathList, Set set, Project2 project, Host host) {
        this.owner = removeWorkingCopiesTask;
        this.roots = pathList;
        this.removedPaths = set;
        this.project = project;
        this.host = host;
    }

    @Override
    protected void run() {
        // Keeps the original order of the remaining roots. Example: roots a, b, c with removed {b}
        // leave a, c. Removed paths that are not roots have no effect.
        List roots = new ArrayList();
        for (Iterator iterator = this.roots.iterator(); iterator.hasNext(); ) {
            Path file = (Path) iterator.next();
            if (this.removedPaths.contains(file))
                continue;

            roots.add(file);
        }

        PathList updatedRoots = new PathList(roots);
        this.project.setRoots(updatedRoots);

        // The owner's tree view is passed in two argument positions, and the listener comes from
        // the owning task.
        StatusTask task = UpdateStatusTask.create(updatedRoots, this.owner.treeView, this.owner.listener, this.host, this.owner.treeView);
        this.host.getCommandQueue().add(task);
    }
}
