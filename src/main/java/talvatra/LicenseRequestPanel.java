/*
 * A task panel that, on each validity change, copies the new validity into the license page's
 * controlsEnabled flag and has the page recompute its enabled controls.
 */
package talvatra;

import java.util.concurrent.Executor;

class LicenseRequestPanel extends TaskPanel {

  final LicensePage page;

  LicenseRequestPanel(LicensePage page, WizardStep step, boolean progress, boolean cancel, Executor executor) {
    super(step, progress, cancel, executor);
    this.page = page;
  }

  @Override
  protected void onValidityChanged(boolean valid) {
    super.onValidityChanged(valid);
    // The flag must be set before updateEnabled runs, since that method reads it.
    page.controlsEnabled = valid;
    this.page.updateEnabled();
  }
}
