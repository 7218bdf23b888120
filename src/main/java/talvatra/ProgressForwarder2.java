/*
 * Bridges JavaHL progress events to a RemoteSession. On each event it first checks the session's
 * cancel token, then forwards the event to the session's own callback if there is one.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ProgressEvent;
import org.apache.subversion.javahl.callback.ProgressCallback;

class ProgressForwarder2 implements ProgressCallback {
    final RemoteSession session;

    ProgressForwarder2(RemoteSession session) {
        this.session = session;
    }

    @Override
    public void onProgress(ProgressEvent event) {
        // cancels the remote operation once the session's cancel token reports cancellation
        if (this.session.cancelToken != null && this.session.cancelToken.isCancelled()) {
            try {
                this.session.remote.cancelOperation();
            } catch (ClientException e) {
                // onProgress cannot declare ClientException, so a failed cancel is rethrown
                // unchecked and escapes into the JavaHL progress call.
                throw new RuntimeException(e);
            }
        }

        // Forwarding still happens for an event that has just triggered cancellation.
        if (this.session.progressCallback != null) {
            this.session.progressCallback.onProgress(event);
        }

    }
}
