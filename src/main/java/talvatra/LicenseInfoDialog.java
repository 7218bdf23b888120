/*
 * Dialog that shows a license's details through a LicenseInfoPanel built at construction, titled
 * with the caller's action id.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class LicenseInfoDialog extends SimpleDialog {

	private final LicenseInfoPanel licenseInfo;

	protected LicenseInfoDialog(@NotNull LicenseData license, @NotNull String actionId, @NotNull ActionContext2 parent) {
		super(268437600, "suRegisterServiceLicenseInformation", parent);
		this.licenseInfo = new LicenseInfoPanel(license, true);

		setTitle(actionId);
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull Composite parent) {
		// The panel is created inside the composite that the base dialog supplies.
		return this.licenseInfo.createPanel(null, parent);
	}
}
