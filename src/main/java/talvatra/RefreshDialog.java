/*
 * Offers two options in one ButtonGroup: refresh scanned directories only, or scan and refresh
 * recursively. Both widgets are bound to the dialog's settings. onOk copies the recursive choice
 * into a field before closing, so isRecursive reports the choice made at confirmation and stays
 * false without OK.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RefreshDialog extends SimpleDialog {
	private ComboWidget recursiveCheckbox;
	private boolean recursive;

	public RefreshDialog(@NotNull final ActionContext2 settingsContext) {
		super(2144, "suRefresh",
			settingsContext);
		setTitle(RefreshLabels.refreshTitle());
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		final Composite panel = CompositeUtils.createComposite(parent);
		final ButtonGroup group = new ButtonGroup();

		final ComboWidget scannedCheckbox = new ComboWidget(RefreshLabels.scannedOnlyRefreshLabel(), group, panel);
		recursiveCheckbox = new ComboWidget(RefreshLabels.recursiveRefreshLabel(), group, panel);

		scannedCheckbox.bindTo(settings);
		recursiveCheckbox.bindTo(settings);

		final ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
		layout.add(scannedCheckbox);
		layout.addSeparator();
		layout.add(recursiveCheckbox);

		return panel;
	}

	@Override
	protected void onOk() {
		// Read before super.onOk so the value is captured while the widget still exists.
		recursive = recursiveCheckbox.isSelected();
		super.onOk();
	}

	public boolean isRecursive() {
		return recursive;
	}
}
