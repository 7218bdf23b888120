/*
 * Runs when the chooser dialog is confirmed. It stores the dialog's peg revision on the owning
 * browser, then passes one result to the first callback that is set, checking path, then text,
 * then revision. handleOption updates the dialog's menu and then detaches the dialog from the
 * owner.
 */
package talvatra;

import java.util.function.Consumer;
import java.util.function.LongConsumer;

class BrowseCallback extends BaseTask2 {
  final Consumer onPath;
  final Consumer onText;
  final LongConsumer onRevision;
  final RevisionBrowser2 owner;

  BrowseCallback(RevisionBrowser2 owner, Consumer onPath, Consumer onText, LongConsumer onRevision) {
    this.owner = owner;
    this.onPath = onPath;
    this.onText = onText;
    this.onRevision = onRevision;
  }

  @Override
  public void handleOption(int action) {
    super.handleOption(action);
    this.owner.browser.updateMenu();
    // Once this is cleared, owner.isDisposed() reports true until the next browse opens a new
    // dialog.
    this.owner.browser = null;
  }

  @Override
  protected void run() {
    // This is stored before any callback runs, so the next dialog the owner opens starts at this
    // revision.
    this.owner.selectedRevision = this.owner.browser.getPegRevision();
    String selectedPath;
    if (this.onPath != null) {
      selectedPath = this.owner.browser.getSelectedPath();
      this.onPath.accept(selectedPath);
    }
    else if (this.onText != null) {
      selectedPath = this.owner.browser.getRevisionRange();
      this.onText.accept(selectedPath);
    }
    else if (this.onRevision != null) {
      long selectedRevision = this.owner.browser.getRevisionNumber();
      this.onRevision.accept(selectedRevision);
    }
  }
}
