/*
 * Adapts an SWT StyledText to the editor actions. undo and selectAll invoke the control's built-in
 * actions, while insert and replace edit its text directly.
 */
package talvatra;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

public abstract class TextEditorAdapter extends BaseEditor implements EditorActions {

    protected TextEditorAdapter(@NotNull StyledText control) {
        super(control);
    }

    @Override
    public void undo() {
        this.styledText.invokeAction(131199);
    }

    @Override
    public void selectAll() {
        this.styledText.invokeAction(ST.SELECT_ALL);
    }

    @Override
    public void insert(String text) {
        this.styledText.insert(text);
    }

    @Override
    public void replace(int start, int length, String replacement) {
        // Replaces length characters starting at offset start; a length of 0 just inserts at
        // start.
        this.styledText.replaceTextRange(start, length, replacement);
    }

}
