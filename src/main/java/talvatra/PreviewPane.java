/*
 * A selectable action that shows or hides targetControl and lays out its parent again. Its
 * selected state mirrors the visibility, and running the action flips both.
 */
package talvatra;

import com.miratra.talvatra.Icons;

import org.eclipse.swt.widgets.Control;

final class PreviewPane extends AbstractProgressTask {
  private final Control contentControl;
  private final Control targetControl;
  private boolean visible = true;

  public PreviewPane(boolean visible, Control contentControl, Control targetControl) {
    this.visible = visible;
    this.contentControl = contentControl;
    this.targetControl = targetControl;
    this.setImage(Icons.getSmallUnchangedIcon());
    this.setDescription(BrowserStrings.getShowHiddenFilesHint());
    this.setSelectable(true);
    this.setSelected(visible);
    // Applied directly, because setVisible would skip the work when the value is unchanged, and
    // the control must match the initial value.
    this.applyVisibility();
  }

  @Override
  protected void execute() {
    // Running the action inverts the current selection: a selected pane is hidden, an unselected
    // one shown.
    this.setVisible(!this.isSelected());
  }

  public void setVisible(boolean mode) {
    // Unchanged values do nothing, which avoids a needless layout pass.
    if (this.visible != mode) {
      this.visible = mode;
      this.setSelected(mode);
      if (!this.isSelected()) {
        // Content is repainted when the pane is hidden.
        AntialiasUtil.repaint(this.contentControl);
      }

      this.applyVisibility();
    }
  }

  private void applyVisibility() {
    this.targetControl.setVisible(this.visible);
    // The parent is laid out again so the space of the hidden control is given to its siblings, or
    // taken back when it is shown.
    this.targetControl.getParent().layout();
  }
}
