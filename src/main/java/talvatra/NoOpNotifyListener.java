/*
 * Implements every listener callback as an empty method, so subclasses override only those they
 * need.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;

public class NoOpNotifyListener implements NotifyListener {
    public void onNotify(ClientNotifyInformation info) {
    }

    public void onCompleted() {
    }

    public void onEvent(ProgressEvent2 event) {
    }
}
