/*
 * Wizard page for resolving an issue. It shows the summary and, when the inherited versions list
 * is non-null, a checkable version table. The constructor's description and help key depend on
 * whether unreleased versions were given. Table selection is written back into the page's
 * selectedVersions, and each VersionSelectionItem then refreshes its state, whose enabling depends
 * on that selection.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JiraResolveIssuePage extends JiraIssuePage {
	private TableWrapper versionList;

	JiraResolveIssuePage(
			@NotNull String issueKey,
			@NotNull String summaryOrDescription,
			@Nullable List<JiraVersion> unreleasedVersions,
			@NotNull List<JiraVersion> allVersions,
			@NotNull List<JiraAction> actions,
			@NotNull Selection3 selection,
			@NotNull ActionContext2 actionContext) {
		// A null unreleasedVersions gives the short description ending with just "."
		super("scJiraResolveIssue",
				"Resolve issue " + issueKey,
				"Select whether to resolve this issue" + (unreleasedVersions != null ? " and for which version to mark as resolved." : "."),
				summaryOrDescription, unreleasedVersions, allVersions, actions, actionContext);
		setHeading("Resolve JIRA Issue");
		// The suffix is appended without a separator, giving "jira.resolveunreleased" or
		// "jira.resolvenoUnreleased".
		setHelp("jira.resolve" + (unreleasedVersions != null ? "unreleased" : "noUnreleased"), 400, selection);
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		Composite composite = CompositeUtils.createComposite(parent);

		LabelEditor summaryLabelEditor = LabelEditor.create("Summary", summary, composite);
		summaryLabelEditor.getText().setSelection(0);

		if (versions != null) {
			versionList = new TableWrapper(false, composite);
			versionList.setHeaderVisible(false);
			versionList.create();
			versionList.addColumn(new VersionLabelProvider(this, ""));
			// Visible rows are clamped to between 3 and 7: 2 versions still show 3 rows, and 10
			// versions show 7.
			versionList.setPreferredSize(RangeUtil.clamp(3, versions.size(), 7), 200);

			// The guard is on actions, but the first entry of items is read and cast, so items
			// must hold a VersionSelectionItem there. It is preselected only if it is a resolve
			// action that is selected.
			if (actions.size() >= 1) {
				VersionSelectionItem item = (VersionSelectionItem)items.get(0);
				if (item.item.getType() == ActionType.resolve && item.selected) {
					versionList.select(item);
				}
			}

			versionList.setRows(versions);
			// On every selection change the checked rows become selectedVersions, and each item
			// recomputes its state from them.
			versionList.addSelectionListener(() -> {
				selectedVersions = versionList.getCheckedItems();
				for (VersionSelectionItem selectionItem : items) {
					selectionItem.updateState();
				}
			});

			// check every offered version whose name also occurs in the page's second version list
			List<JiraVersion> checkedItems = new ArrayList<>();
			// Compares names across both lists. A version is added once for each name match in
			// allVersions, so duplicate names there add it more than once.
			for (JiraVersion currentVersion : versions) {
				for (JiraVersion otherVersion : allVersions) {
					if (currentVersion.getName().equals(otherVersion.getName())) {
						checkedItems.add(currentVersion);
					}
				}
			}
			// The raw Collection cast lets the JiraVersion list pass where the table's element
			// type differs.
			versionList.setCheckedItems((Collection)checkedItems);
		}

		ColumnLayoutHelper helper = ColumnLayoutHelper.create(composite);
		helper.add(RowFactory.forParent(composite).with(summaryLabelEditor));
		// versionList is non-null only if the table was built above, so the second row appears
		// only with versions.
		if (versionList != null) {
			helper.nextRow();
			helper.add(versionList.getControl());
		}

		return composite;
	}

}
