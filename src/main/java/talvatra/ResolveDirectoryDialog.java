/*
 * Lets the user pick a depth and an accept choice for resolving a directory. The values are read
 * from the widgets only in onOk, so getDepth and getAcceptChoice return null before the dialog is
 * confirmed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveDirectoryDialog extends SimpleDialog implements DepthListener {
	private final DepthChooser dialogPanel;
	private CheckBoxWidget acceptCombo;
	private Depth3 depthSelection;
	private final boolean allowAccept;
	private ConflictFileKind acceptSelection;

	public ResolveDirectoryDialog(boolean allowAccept, EnabledProvider chooserEnabledProvider, ActionContext2 parent) {
		super(268437616,
		      "suResolveDirectory", parent);

		this.allowAccept = allowAccept;
		this.dialogPanel = new DepthChooser(chooserEnabledProvider);
		initialize();
		setTitle(ResolveLabels.getMarkResolvedLabel());
	}

	@Override
	public void depthChanged() {
		updateAcceptEnabled();
	}

	@Override
	@NotNull
	protected Control createDialogArea(@NotNull Composite parent) {
		Composite panel = CompositeUtils.createComposite(parent);

		Control depthControl = dialogPanel.createControl(new LayoutInsets(), panel);
		// With allowAccept false the depth chooser is disabled and fixed at EMPTY.
		dialogPanel.setEnabled(allowAccept);
		dialogPanel.setDepth(Depth3.EMPTY);

		acceptCombo = ResolveFilesDialog.createChoiceSelector(ResolveLabels.getFileContentLabel(), panel);
		ResolveFilesDialog.selectMerged(acceptCombo);

		// The depth listener is added only after acceptCombo exists, because depthChanged calls
		// updateAcceptEnabled, which uses the combo.
		dialogPanel.addDepthListener(this);
		updateAcceptEnabled();

		dialogPanel.addListener(changeListener);
		acceptCombo.addListener(changeListener);

		ColumnLayoutHelper registry = ColumnLayoutHelper.create(panel);
		registry.add(depthControl);
		registry.finish();
		registry.add(acceptCombo);

		return panel;
	}

	@Override
	protected void onOk() {
		depthSelection = dialogPanel.getDepth();
		acceptSelection = ResolveFilesDialog.getSelectedAccept(acceptCombo);

		super.onOk();
	}

	public Depth3 getDepth() {
		return depthSelection;
	}

	public ConflictFileKind getAcceptChoice() {
		return acceptSelection;
	}

	/**
	 * The accept choice applies only when recursing: at depth EMPTY the combo is disabled and
	 * keeps its merged default.
	 */
	private void updateAcceptEnabled() {
		acceptCombo.setEnabled(dialogPanel.getDepth() != Depth3.EMPTY);
	}
}
