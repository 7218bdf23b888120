/*
 * Lets the user pick which offered items to check out and at what depth. The constructor requires
 * at least one item. createDialogArea sorts the list in place, fills a one-column table and places
 * a depth chooser, set to infinity, beside it. The OK button is enabled only while at least one
 * row is selected, and this is rechecked on selection and depth changes. onOk copies the choices
 * out for UpdateMoreRunner.
 */
package talvatra;

import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UpdateMoreDialog extends BaseDialog {
	private final DepthChooser itemSelector;
	private final List items;
	/**
	 * A changed depth re-evaluates the OK button.
	 */
	private final DepthListener listener = this::updateOkButtonState;

	/**
	 * Stays null until createDialogArea runs, so updateOkButtonState must not be called before the
	 * table exists.
	 */
	private TableWrapper itemTable;
	private Depth3 selectedDepth;
	private List selectedItems;

	public UpdateMoreDialog(@NotNull List<ItemKey> items, EnabledProvider enabledProvider,
			Selection3 parentWindow, @NotNull ActionContext2 windowContext) {
		super(268437616, "suUpdateMore",
				"Update more items from the repository",
				"Select the files and directories you additionally want to check out into your working copy.",
				windowContext);

		Preconditions.check(items.size() > 0);
		this.items = items;

		setTitle(UpdateTexts2.getUpdateMoreText());
		getOkButton().setName(UpdateTexts2.getUpdateHeader());
		addSetting("updateMore", parentWindow);

		itemSelector = new DepthChooser(enabledProvider);
	}

	@Override
	protected @NotNull Control createDialogArea(@NotNull Composite parent) {
		Composite group = CompositeUtils.createComposite(parent);
		LayoutInsets layoutData = new LayoutInsets();

		// Sorts the caller's list in place by directory flag, then by URL string through
		// NameLabelProvider.
		items.sort(ComparatorChain.chain(
				(Comparator<ItemKey>) (a, b) -> ComparatorUtils.compare(a.getItem().isDirectory(), b.getItem().isDirectory()),
				(Comparator<ItemKey>) (a, b) -> NameLabelProvider.compare(a.getItem().getUrlString(), b.getItem().getUrlString())
		));
		itemTable = new TableWrapper(false, group);
		itemTable.addColumn(new UpdateMoreTreeModel());
		itemTable.setSortable(true);
		itemTable.setPreferredSize(7, 300);
		itemTable.create();

		itemTable.setRows(items);
		itemTable.redraw();
		itemTable.addSelectionListener(this::updateOkButtonState);
		// Sets the button once now; the listener added above handles later selection changes.
		updateOkButtonState();

		Control controlPanel = itemSelector.createControl(layoutData, group);
		itemSelector.setDepth(Depth3.INFINITY);
		// Registered after setDepth, so the initial depth does not go through the listener.
		itemSelector.addDepthListener(listener);

		GridLayoutHelper layout = GridLayoutHelper.create(group);
		layout.setMargins(true);
		layout.setSpacing(true);
		layout.addGap();

		layout.add(itemTable.getControl(), 0, 0, 1, 3);
		layout.add(controlPanel, 2, 0, 1, 3);

		return group;
	}

	@Override
	protected void onClose() {
		itemTable.getControl().dispose();
	}

	@Override
	protected void onOk() {
		// Copied before super.onOk(), while the table and chooser still exist. The
		// getters below return null until this has run.
		selectedItems = itemTable.getSelectedRows();
		selectedDepth = itemSelector.getDepth();

		super.onOk();
	}

	public Depth3 getSelectedDepth() {
		return selectedDepth;
	}

	public List getSelectedItems() {
		return selectedItems;
	}

	private void updateOkButtonState() {
		getOkButton().setEnabled(itemTable.getSelectionCount() > 0);
	}
}
