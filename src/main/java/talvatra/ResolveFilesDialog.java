/*
 * Asks for one accept choice covering several conflicted files, as a combo box. Its static helpers
 * build, preset and read that combo and are reused by ResolveDirectoryDialog, so both dialogs map
 * the same options to the same ConflictFileKind.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveFilesDialog extends SimpleDialog {
	private final boolean enableChoices;
	private CheckBoxWidget choiceSelector;
	private ConflictFileKind acceptChoice;

	/**
	 * Options are added in the order merged, mine, theirs, base, using the shared constants from
	 * ResolveFileDialog.
	 */
	public static CheckBoxWidget createChoiceSelector(String label, Composite parent) {
		CheckBoxWidget combo = new CheckBoxWidget(label, parent);
		combo.addItem(ResolveFileDialog.mergedOption);
		combo.addItem(ResolveFileDialog.mineOption);
		combo.addItem(ResolveFileDialog.theirsOption);
		combo.addItem(ResolveFileDialog.baseOption);

		return combo;
	}

	/**
	 * Compares by identity against those constants: base gives BASE, theirs THEIRS_FULL, mine
	 * MINE_FULL, and anything else must be the merged option or Preconditions.check fails.
	 */
	public static ConflictFileKind getSelectedAccept(CheckBoxWidget selector) {
		ChoiceValue choice = (ChoiceValue) selector.getSelection();
		if (choice == ResolveFileDialog.baseOption) {
			return ConflictFileKind.BASE;
		} else if (choice == ResolveFileDialog.theirsOption) {
			return ConflictFileKind.THEIRS_FULL;
		} else if (choice == ResolveFileDialog.mineOption) {
			return ConflictFileKind.MINE_FULL;
		} else {
			Preconditions.check(choice == ResolveFileDialog.mergedOption);
			return ConflictFileKind.MERGED;
		}
	}

	public static void selectMerged(CheckBoxWidget selector) {
		selector.select(ResolveFileDialog.mergedOption);
	}

	public ResolveFilesDialog(boolean enableChoices, @NotNull ActionContext2 actionContext) {
		super(268437616, "suResolveFiles", actionContext);

		this.enableChoices = enableChoices;
		setTitle(ResolveLabels.getMarkResolvedLabel());
	}

	@Override
	@NotNull
	protected Control createDialogArea(@NotNull Composite parent) {
		Composite panel = CompositeUtils.createComposite(parent);

		choiceSelector = createChoiceSelector(ResolveLabels.getContentLabel(), panel);
		// Without enableChoices only the merged item stays enabled, and it is the one selected.
		choiceSelector.setItemEnabled(ResolveFileDialog.baseOption, enableChoices);
		choiceSelector.setItemEnabled(ResolveFileDialog.theirsOption, enableChoices);
		choiceSelector.setItemEnabled(ResolveFileDialog.mineOption, enableChoices);
		selectMerged(choiceSelector);

		choiceSelector.addListener(changeListener);

		ColumnLayoutHelper.create(panel).add(choiceSelector);

		return panel;
	}

	@Override
	protected void onOk() {
		acceptChoice = getSelectedAccept(choiceSelector);
		super.onOk();
	}

	public ConflictFileKind getAcceptChoice() {
		return acceptChoice;
	}
}
