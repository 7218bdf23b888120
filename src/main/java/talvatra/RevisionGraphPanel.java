/*
 * Settings page holding one checkbox that controls whether the root-selection dialog is shown.
 * createControl must run before bind, applySettings or saveSettings, because those methods use the
 * checkbox it creates. applySettings and saveSettings copy the flag between the checkbox and
 * RevisionGraphSettings.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RevisionGraphPanel implements SettingsPage {

	private CheckBoxControl rootSelector;

	@Override
	public String getTitle() {
		return "Revision Graph";
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Composite container = CompositeUtils.createComposite(parent);

		this.rootSelector = new CheckBoxControl("Show dialog to allow root selection", container);
		ColumnLayoutHelper.create(container).add(rootSelector);

		return container;
	}

	@Override
	public void bind(@NotNull Settings2 settings) {
		rootSelector.bind(settings);
	}

	public void applySettings(RevisionGraphSettings settings) {
		rootSelector.setChecked(settings.isShowRootSelection());
	}

	public void saveSettings(RevisionGraphSettings settings) {
		settings.setShowRootSelection(rootSelector.isChecked());
	}
}
