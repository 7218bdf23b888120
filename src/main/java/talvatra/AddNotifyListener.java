/*
 * Records, during a forced add, which paths the Subversion client reported as added, keeping for
 * each whether its MIME type counts as binary and its node kind; other actions, completion and
 * progress events are ignored.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.ClientNotifyInformation.Action;

class AddNotifyListener implements NotifyListener {

  final boolean force;
  final Map addedEntries;
  final SvnOperations owner;

  AddNotifyListener(SvnOperations owner, boolean force, Map addedEntries) {
    this.owner = owner;
    this.force = force;
    this.addedEntries = addedEntries;
  }

  @Override
  public void onNotify(ClientNotifyInformation information) {
    if (force && information.getAction() == ClientNotifyInformation.Action.add) {
      boolean binary = SvnProperties.isBinaryMimeType(information.getMimeType());
      // Entries go into the caller's map keyed by path, and a second add for the same path
      // replaces the first.
      addedEntries.put(information.getPath(), new AddedEntry(binary, information.getKind()));
    }
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onEvent(ProgressEvent2 event) {
  }
}
