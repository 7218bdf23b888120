package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * Forwards every callback to the delegate and also appends the path of each path-bearing event to
 * the shared list, in event order, duplicates kept.
 */
class UpgradeEventListener implements NotifyListener {
    final OperationListener delegate;
    final List changedPaths;

    UpgradeEventListener(OperationListener delegate, List changedPaths) {
        this.delegate = delegate;
        this.changedPaths = changedPaths;
    }

    @Override
    public void onNotify(ClientNotifyInformation info) {
        delegate.onNotify(info);
    }

    @Override
    public void onCompleted() {
        delegate.onCompleted();
    }

    @Override
    public void onEvent(ProgressEvent2 event) {
        // The path is recorded before the delegate sees the event.
        if (event.getPayload() instanceof PathEvent) {
            PathEvent node = (PathEvent) event.getPayload();
            changedPaths.add(node.getPath());
        }

        delegate.onEvent(event);
    }
}
