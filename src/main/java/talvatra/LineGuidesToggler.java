/*
 * Keeps the line-guide controls of a TextEditorSettingsPanel enabled only as far as their
 * checkboxes allow, re-evaluating on construction and on every change event.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LineGuidesToggler implements EditorChangeListener {
    final TextEditorSettingsPanel owner;

    LineGuidesToggler(TextEditorSettingsPanel toolView) {
        owner = toolView;
        updateState();
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        updateState();
    }

    private void updateState() {
        boolean flag = owner.useBuiltInFontCheckBox.isChecked();
        owner.showLineGuidesCheckBox.setEnabled(flag);
        // The spinner needs both boxes checked: built-in font on with guides off still leaves it
        // disabled.
        owner.lineLengthSpinner.setEnabled(flag && owner.showLineGuidesCheckBox.isChecked());
    }
}
