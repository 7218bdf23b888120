/*
 * A settings page with a two-choice panel, scan the whole project or only its root, that moves
 * this choice to and from ScanOptions.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ScanPanel implements SettingsPage {

  private ScanPanelModel panel;

  public ScanPanel() {
  }

  @Override
  @NotNull
  public Control createControl(@NotNull final Composite parent) {
    final Composite tabFolder = CompositeUtils.createComposite(parent);

    panel = new ScanPanelModel(ProjectSettingsLabels.scanOnLoadHint(), ProjectSettingsLabels.wholeProjectLabel(),
                               ProjectSettingsLabels.onlyRootLabel(), false, tabFolder);
    ColumnLayoutHelper.create(tabFolder).add(panel);

    return tabFolder;
  }

  @Override
  public void bind(@NotNull final Settings2 settings) {
    // panel exists only after createControl, so bind, setOptions and getOptions must be called
    // after it.
    panel.bind(settings);
  }

  @Override
  public String getTitle() {
    return ProjectSettingsLabels.scanLabel();
  }

  public void setOptions(final ScanOptions options) {
    // The second choice means root only, so a selected second choice means scanRootOnly is true.
    panel.setSecondSelected(options.isScanRootOnly());
  }

  public void getOptions(final ScanOptions options) {
    options.setScanRootOnly(panel.isSecondSelected());
  }
}
