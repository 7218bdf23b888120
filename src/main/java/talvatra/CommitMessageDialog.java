/*
 * Shows a resizable sheet dialog holding one message editor, seeded with the initial text, and
 * keeps the editor's message when the user confirms. The editor is built by the supplied factory
 * only when the dialog area is created, and getCommitMessage returns null until onOk has run.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CommitMessageDialog extends BaseDialog {
	private final String initialText;
	private final MessageEditorFactory editorFactory;
	private MessageEditorBase editor;
	private String commitMessage;

	public CommitMessageDialog(String title, String message, String iconText, String iconGroups, Image shellIcon, String initialText, MessageEditorFactory editorFactory, @NotNull ActionContext2 context) {
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "suCommitMessage", iconText, iconGroups, shellIcon, context);

		this.initialText = initialText;
		this.editorFactory = editorFactory;

		setTitle(title);
		getDescriptionLabel().setText(message);
	}

	@Override
	protected
	@NotNull
	Control createDialogArea(@NotNull Composite parent) {
		Composite wrapper = CompositeUtils.createComposite(parent);
		// The editor only exists after this runs, so onOk depends on the dialog area having been
		// created first.
		editor = editorFactory.createEditor(null, getContext(), wrapper);
		editor.setText(initialText);

		ColumnLayoutHelper.create(wrapper).addWithWidth(editor.getControl(), 50);

		return wrapper;
	}

	@Override
	protected void onOk() {
		// Captures the text before the base OK handling runs; this is the value getCommitMessage
		// later returns.
		commitMessage = editor.getMessage();
		super.onOk();
	}

	public String getCommitMessage() {
		return commitMessage;
	}
}
