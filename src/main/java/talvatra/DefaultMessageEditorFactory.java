/*
 * Builds spell-checked message editors for a fixed project and editor settings by delegating to
 * the history panel's createEditor, behind the interface the commit message dialog uses.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class DefaultMessageEditorFactory implements MessageEditorFactory {
	public static MessageEditorFactory create(@NotNull Project project, @NotNull EditorSettings options) {
		return new DefaultMessageEditorFactory(project, options);
	}

	private final Project project;
	private final EditorSettings options;

	private DefaultMessageEditorFactory(@NotNull Project project, EditorSettings options) {
		this.project = project;
		this.options = options;
	}

	@Override
	public MessageEditor createEditor(String labelText, @NotNull ActionContext2 context, @NotNull Composite parent) {
		return CommitMessageHistoryPanel.createEditor(labelText, project, options, context, parent);
	}
}
