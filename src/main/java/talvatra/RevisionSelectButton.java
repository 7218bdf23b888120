/*
 * Select button of a RevisionChooser: a click registers it as a listener on the selection model,
 * and each revision later delivered through accept is written into the owner.
 */
package talvatra;

import java.util.function.LongConsumer;

class RevisionSelectButton extends CheckButton implements LongConsumer {
  private final RevisionSelectionModel model;
  private final RevisionChooser owner;

  protected RevisionSelectButton(RevisionChooser owner, RevisionSelectionModel model) {
    super(ButtonStyle.getDefault(), Strings.localize("Select"));
    this.model = model;
    this.owner = owner;
  }

  @Override
  protected void onClick() {
    model.addRevisionListener(this);
  }

  @Override
  public void accept(long revision) {
    // setRevision mutes the chooser's own change events, so the change is fired explicitly
    // afterwards.
    owner.setRevision(revision);
    owner.fireChange();
  }
}
