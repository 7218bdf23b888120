/*
 * Wraps another notify listener and drops some merge notifications: inapplicable content updates
 * that arrive while mergeinfo is being elided, and every conflict resolver start or done event.
 * Everything else, including completion and progress events, passes through unchanged.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.ClientNotifyInformation;

public class MergeNotifyFilter implements NotifyListener {
    private final NotifyListener delegate;
    /**
     * Set by merge_elide_info and cleared by merge_begin or merge_completed. For example: elide
     * info, then an inapplicable update_update (dropped), then merge_completed; after that, such
     * an update is forwarded again.
     */
    private boolean elideInProgress;

    public MergeNotifyFilter(NotifyListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onNotify(ClientNotifyInformation notifyInfo) throws SubversionException {
        ClientNotifyInformation.Action action = notifyInfo.getAction();
        if (action == ClientNotifyInformation.Action.merge_elide_info) {
            this.elideInProgress = true;
        } else if (action == ClientNotifyInformation.Action.merge_begin || action == ClientNotifyInformation.Action.merge_completed) {
            this.elideInProgress = false;
        }

        // while mergeinfo is being elided, inapplicable content updates are not forwarded
        if (this.elideInProgress && action == ClientNotifyInformation.Action.update_update && notifyInfo.getContentState() == ClientNotifyInformation.Status.inapplicable) {
            return;
        }

        if (action == ClientNotifyInformation.Action.conflict_resolver_starting || action == ClientNotifyInformation.Action.conflict_resolver_done) {
            return;
        }

        this.delegate.onNotify(notifyInfo);
    }

    @Override
    public void onCompleted() {
        this.delegate.onCompleted();
    }

    @Override
    public void onEvent(ProgressEvent2 event) {
        this.delegate.onEvent(event);
    }
}
