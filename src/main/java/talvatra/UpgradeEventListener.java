/*
 * Wraps a notify listener during a working-copy upgrade and forwards every call unchanged. In
 * addition, it records the path of each event whose payload is a PathEvent into the shared list,
 * which the upgrade then checks for corrupt metadata.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;

class UpgradeEventListener implements NotifyListener {
    final NotifyListener delegate;
    final List changedPaths;

    UpgradeEventListener(NotifyListener delegate, List changedPaths) {
        this.delegate = delegate;
        this.changedPaths = changedPaths;
    }

    @Override
    public void onNotify(ClientNotifyInformation info) throws SubversionException {
        delegate.onNotify(info);
    }

    @Override
    public void onCompleted() {
        delegate.onCompleted();
    }

    @Override
    public void onEvent(ProgressEvent2 event) {
        if (event.getPayload() instanceof PathEvent) {
            PathEvent node = (PathEvent) event.getPayload();
            changedPaths.add(node.getPath());
        }

        delegate.onEvent(event);
    }
}
