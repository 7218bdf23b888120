/*
 * Dialog that edits one set of bugtraq properties. createDialogArea builds the issue-regex panel
 * first and then the remaining fields, filling every field from the settings passed in. It
 * registers the message and both log fields for validation through checkEditor and attaches the
 * shared change listener to all eight inputs. onOk reads the fields back into a new
 * BugtraqProperties that getResult exposes, so the result is available only after the dialog has
 * been confirmed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BugtraqPropertiesPage extends BaseDialog implements CheckingEditor
{
	/**
	 * Initial values; they are read only while the fields are being built.
	 */
	private final BugtraqProperties settings;

	private RevisionTextModel issueRegexField;
	private CheckBoxControl urlField;
	private RevisionTextModel issueUrlField;
	private RevisionTextModel messageField;
	/**
	 * Two-option choices whose second option means the flag is off: each field shows the negated
	 * flag, and onOk negates it back.
	 */
	private ScanPanelModel appendCheckbox;
	private ScanPanelModel commitCheckbox;
	private OptionalTextField logOnlyCheckbox;
	private OptionalTextField logRegexCheckbox;

	/**
	 * Null until onOk runs.
	 */
	private BugtraqProperties result;

	public BugtraqPropertiesPage(final BugtraqProperties settings, @NotNull final ActionContext2 ctx)
	{
		super(2160, "suBugtraqProperties", "Configure bugtraq properties", "Configuring the bugtraq-properties allows to provide issue-tracker IDs which are linked to URLs so clicking the IDs in the log will open the browser.", ctx);

		this.settings = settings;

		setTitle(BugtraqStrings.getHeader());
	}

	@Override
	@NotNull
	protected Control createDialogArea(@NotNull final Composite parent)
	{
		final Composite result = CompositeUtils.createComposite(parent);

        // This call must come before the listeners are attached below, because it is what creates
        // issueRegexField.
        final Control idGroup = this.createIssueIdPanel(result);

		this.urlField = new CheckBoxControl(BugtraqStrings.getUrlLabel(), result);
		this.urlField.setChecked(this.settings.getUrlFlag());

		this.messageField = RevisionTextModel.create(BugtraqStrings.getMessageLabel(), result);
		this.messageField.setText(this.settings.getMessage());

		this.issueUrlField = RevisionTextModel.create(BugtraqStrings.getIssueUrlLabel(), result);
		this.issueUrlField.setText(this.settings.getUrl());

		this.appendCheckbox = new ScanPanelModel(
				BugtraqStrings.getAppendLabel(),
				BugtraqStrings.getAppendTrueText(),
				BugtraqStrings.getAppendFalseText(),
				false,
				result
		);
		// The second option is selected when append is false; onOk restores the flag by negating
		// again.
		this.appendCheckbox.setSecondSelected(!this.settings.isAppend());

		this.commitCheckbox = new ScanPanelModel(
				BugtraqStrings.getCommitLabel(),
				BugtraqStrings.getCommitTrueText(),
				BugtraqStrings.getCommitFalseText(),
				false,
				result
		);
		this.commitCheckbox.setSecondSelected(!this.settings.isCommit());

		this.logRegexCheckbox = OptionalTextField.create(BugtraqStrings.getLogRegexLabel(), true, result);
		this.logRegexCheckbox.setValue(this.settings.getLogRegex());

		this.logOnlyCheckbox = OptionalTextField.create(BugtraqStrings.getLogOnlyLabel(), true, result);
		this.logOnlyCheckbox.setValue(this.settings.getLogOnly());

		// Only the message and the two log fields are registered, so only they reach checkEditor.
		this.registerEditors(this.getEditorRegistry());
		this.issueRegexField.addListener(this.changeListener);
		this.urlField.addListener(this.changeListener);
		this.messageField.addListener(this.changeListener);
		this.issueUrlField.addListener(this.changeListener);
		this.appendCheckbox.addListener(this.changeListener);
		this.commitCheckbox.addListener(this.changeListener);
		this.logRegexCheckbox.addListener(this.changeListener);
		this.logOnlyCheckbox.addListener(this.changeListener);

		// Header width, multiplied by the scale factor AntialiasUtil reports for the composite.
		final int textWidth = 400 * AntialiasUtil.getScale(result);
		final GridLayoutHelper layout = GridLayoutHelper.create(result);
		layout.setMargins(false);
		layout.setSpacing(false);
		layout.setDefaultColumns();

        layout.add(LabelFactory.create(BugtraqStrings.getIdSectionText(), ApplicationContext.getInstance().getHeaderFont(), textWidth, result), layout.addRow(), 0, 1, 3);
		layout.addSmallGap(); layout.add(idGroup, layout.addRow(), 0, 1, 3);
		layout.addSmallGap(); layout.add(this.urlField, layout.addRow(), 0, 1, 3);

		layout.addLargeGap(); layout.add(LabelFactory.create(BugtraqStrings.getMessageSectionText(), ApplicationContext.getInstance().getHeaderFont(), textWidth, result), layout.addRow(), 0, 1, 3);
		layout.addSmallGap(); layout.add(this.messageField, layout.addRow(), 0);
		layout.addSmallGap(); layout.add(this.issueUrlField, layout.addRow(), 0);
		layout.addSmallGap(); layout.add(this.appendCheckbox, layout.addRow(), 0);
		layout.addSmallGap(); layout.add(this.commitCheckbox, layout.addRow(), 0);

		layout.addLargeGap(); layout.add(LabelFactory.create(BugtraqStrings.getLogSectionText(), ApplicationContext.getInstance().getHeaderFont(), textWidth, result), layout.addRow(), 0, 1, 3);
		layout.addSmallGap(); layout.add(this.logRegexCheckbox, layout.addRow(), 0);
		layout.addSmallGap(); layout.add(LabelFactory.create(BugtraqStrings.getLogRegexHint(), ApplicationContext.getInstance().getHintFont(), result) , layout.addRow(), 2);
		layout.addSmallGap(); layout.add(this.logOnlyCheckbox, layout.addRow(), 0);
		layout.addSmallGap(); layout.add(LabelFactory.create(BugtraqStrings.getLogOnlyHint(), ApplicationContext.getInstance().getHintFont(), result) , layout.addRow(), 2);

		return result;
	}

	@Override
	public void checkEditor(@NotNull final Editor editor) throws ValidationException
	{
		// A null message passes; any other message must include the placeholder.
		if (editor == this.messageField)
		{
			final String message = this.messageField.getText();
			if (message != null && !message.contains("%BUGID%"))
			{
				throw new ValidationException("The message must contain the '%BUGID%' placeholder.");
			}
		} else if ((editor == this.logOnlyCheckbox.getEditor())
				|| (editor == this.logRegexCheckbox.getEditor()))
		{
			// Checked whenever either log field changes. A log-only value without a log regex is
			// rejected, while a regex on its own is allowed.
			if (this.logOnlyCheckbox.getValue() != null
					&& this.logRegexCheckbox.getValue() == null)
			{
				throw new ValidationException("When using '" + BugtraqStrings.getLogOnlyLabel() + "', '" + BugtraqStrings.getLogRegexLabel() + "' has to be specified, too.");
			}
		}
	}

	@Override
	protected void onOk()
	{
		// The argument order follows BugtraqProperties.create's parameters, and the two choice
		// fields are negated back to the stored flags.
		this.result = BugtraqProperties.create(
				this.issueRegexField.getText(),
				this.urlField.isChecked(),
				this.issueUrlField.getText(),
				this.messageField.getText(),
				!this.appendCheckbox.isSecondSelected(),
				!this.commitCheckbox.isSecondSelected(),
				this.logRegexCheckbox.getValue(),
				this.logOnlyCheckbox.getValue()
		);

		// The result is set before the base class finishes the OK handling.
		super.onOk();
	}

	public BugtraqProperties getResult()
	{
		return this.result;
	}

	private Control createIssueIdPanel(final Composite parent)
	{
		final Composite result = CompositeUtils.createComposite(parent);

		// Filled from the settings' label value.
		this.issueRegexField = RevisionTextModel.create(BugtraqStrings.getIssueRegexLabel(), result);
		this.issueRegexField.setColumns(30);
		this.issueRegexField.setText(this.settings.getLabel());

        GridLayoutHelper layout = GridLayoutHelper.create(result);
		layout.setMargins(false);
		layout.setSpacing(false);
		layout.setDefaultColumns();

		layout.addRow();
		layout.addSmallGap(); layout.addRow();
		layout.add(this.issueRegexField, 0, 0);
		layout.add(LabelFactory.create(BugtraqStrings.getIssueRegexHint(), ApplicationContext.getInstance().getHintFont(), result), 2, 2);

		return result;
	}

	/**
	 * Registers this dialog as the checker for the validated fields. The log fields are registered
	 * through their inner editors, which is why checkEditor compares against getEditor().
	 */
	private void registerEditors(EditorRegistry editorRegistry)
    {
        editorRegistry.registerCheckingEditor(this.messageField, this);
        editorRegistry.registerCheckingEditor(this.logOnlyCheckbox.getEditor(), this);
        editorRegistry.registerCheckingEditor(this.logRegexCheckbox.getEditor(), this);
    }
}
