/*
 * Tree-walk listener that appends one FileStatus2 for each reported status or lock info to the
 * caller's list. Paths reported through onUrl are remembered, and a later status for the same path
 * is tagged EXTERNAL; lock info entries and statuses for other paths get no origin. The tagging
 * works only when onUrl arrives before onStatus for that path.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ResultCollector extends NullTreeWalkListener {
    final Set uniqueItems = new HashSet();
    final List results;

    ResultCollector(List results) {
        this.results = results;
    }

    @Override
    public void onLockInfo(DirStatus status) {
        this.results.add(FileStatus2.fromOperation(status, (NodeOrigin)null));
    }

    @Override
    public void onStatus(FileStatus status) {
        NodeOrigin origin = this.uniqueItems.contains(status.getPath()) ? NodeOrigin.EXTERNAL : null;
        this.results.add(FileStatus2.fromOperation(status, origin));
    }

    @Override
    public void onUrl(FileKey path) {
        this.uniqueItems.add(path);
    }
}
