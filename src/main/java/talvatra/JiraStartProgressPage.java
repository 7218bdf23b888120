/*
 * Wizard page for setting an issue in progress. It hands a null version list to the shared issue
 * page and builds a control that shows only the summary in a single row, with no version table.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class JiraStartProgressPage extends JiraIssuePage {
	JiraStartProgressPage(
			@NotNull String issueKey,
			@NotNull String summaryOrDescription,
			@NotNull List<JiraVersion> allVersions,
			@NotNull List<JiraAction> actions,
			@NotNull ActionContext2 actionContext) {
		super("scJiraStartProgressIssue",
				"Start progress for issue " + issueKey,
				"Select whether to set this issue in-progress.",
				summaryOrDescription, null, allVersions, actions, actionContext);
		setHeading("Start Progress in JIRA");
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		Composite composite = CompositeUtils.createComposite(parent);

		LabelEditor summaryLabelEditor = LabelEditor.create("Summary", summary, composite);
		summaryLabelEditor.getText().setSelection(0);

		ColumnLayoutHelper helper = ColumnLayoutHelper.create(composite);
		helper.add(RowFactory.forParent(composite).with(summaryLabelEditor));
		return composite;
	}
}
