/*
 * Captures the values of the editors in a dialog's widget tree into a map keyed by each editor's
 * name, and writes them back later. saveState and restoreState walk the shell breadth-first from a
 * queue. A child counts as an editor when Editor.from returns one; otherwise it is searched if it
 * is a Composite, and editors are never searched inside. saveState clears the map first, so only
 * the last saved dialog is kept. restoreState leaves the map unchanged, so the same values can be
 * applied to several dialogs, and clear drops them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionCallback {

    private static final Logger2 LOG = LoggerFactory.getLogger("q.dialog");

    /**
     * Maps an editor key to its captured value: a Boolean for CheckBoxControl and ComboWidget,
     * otherwise whatever the editor's getter returns (getText, getValue or getSelection).
     */
    private final Map values = new HashMap();

    public CompletionCallback() {
    }

    public void saveState(ViewHost dialog) {
        this.values.clear();
        List composites = new ArrayList();
        composites.add(dialog.getShell());

        while (!composites.isEmpty()) {

            Control[] children = ((Composite) composites.remove(0)).getChildren();

            for (Control child : children) {
                // An editor child is handled and its own children are not visited; only plain
                // Composites are queued for later levels.
                Editor editor = Editor.from(child);
                if (editor != null) {
                    this.captureValue(editor);
                } else if (child instanceof Composite) {
                    composites.add((Composite) child);
                }
            }
        }
    }

    public void restoreState(ViewHost dialog) {
        List composites = new ArrayList();
        composites.add(dialog.getShell());

        while (!composites.isEmpty()) {

            Control[] children = ((Composite) composites.remove(0)).getChildren();

            for (Control child : children) {
                Editor editor = Editor.from(child);
                if (editor != null) {
                    this.applyValue(editor);
                } else if (child instanceof Composite) {
                    composites.add((Composite) child);
                }
            }
        }
    }

    public void clear() {
        this.values.clear();
    }

    /**
     * On a duplicate key, the first editor met in breadth-first order keeps its value and later
     * ones are only warned about. With two checkboxes both named "x", the one nearer the shell
     * wins. Editors without a key, or of none of the types below, store nothing.
     */
    private void captureValue(@NotNull Editor editor) {
        if (editor == null) {
            failNullArgument(0);
        }
        String itemKey = this.keyOf(editor);
        if (itemKey == null) {
            return;
        }
        if (this.values.containsKey(itemKey)) {
            LOG.warn("Key '" + itemKey + "' already known.");
            return;
        }
        // The first matching instanceof branch wins, so an editor that implements several of these
        // types is read as the earliest one listed.
        if (editor instanceof CheckBoxControl) {
            CheckBoxControl checkbox = (CheckBoxControl) editor;
            this.values.put(itemKey, checkbox.isChecked());
        } else if (editor instanceof ComboWidget) {
            ComboWidget checkboxComboBox = (ComboWidget) editor;
            this.values.put(itemKey, checkboxComboBox.isSelected());
        } else if (editor instanceof MessageEditorBase) {
            MessageEditorBase messageEditor = (MessageEditorBase) editor;
            this.values.put(itemKey, messageEditor.getText());
        } else if (editor instanceof LabelWidget) {
            LabelWidget labelBox = (LabelWidget) editor;
            this.values.put(itemKey, labelBox.getValue());
        } else if (editor instanceof CheckBoxWidget) {
            CheckBoxWidget checkboxList = (CheckBoxWidget) editor;
            this.values.put(itemKey, checkboxList.getSelection());
        }

    }

    /**
     * A missing key or a stored null leaves the editor untouched. A CheckBoxControl is unchecked
     * for any value other than Boolean.TRUE, while a ComboWidget is only selected on TRUE and
     * never deselected.
     */
    private void applyValue(@NotNull Editor editor) {
        if (editor == null) {
            failNullArgument(1);
        }
        String key = this.keyOf(editor);
        if (key == null) {
            return;
        }
        Object value = this.values.get(key);
        if (value == null) {
            return;
        }
        if (editor instanceof CheckBoxControl) {
            CheckBoxControl checkboxControl = (CheckBoxControl) editor;
            checkboxControl.setChecked(Boolean.TRUE.equals(value));
        } else if (editor instanceof ComboWidget) {
            ComboWidget comboWidget = (ComboWidget) editor;
            if (Boolean.TRUE.equals(value)) {
                comboWidget.select();
            }
        } else if (editor instanceof MessageEditorBase) {
            MessageEditorBase messageEditorBase = (MessageEditorBase) editor;
            if (value instanceof String) {
                messageEditorBase.setText((String) value);
            }
        } else if (editor instanceof LabelWidget) {
            LabelWidget labelWidget = (LabelWidget) editor;
            // A saved value that is no longer among the widget's choices is ignored, so a stale
            // choice is never set.
            if (labelWidget.getValues().contains(value)) {
                labelWidget.setValue((String) value);
            }
        } else if (editor instanceof CheckBoxWidget) {
            CheckBoxWidget checkboxWidget = (CheckBoxWidget) editor;
            if (checkboxWidget.getValues().contains(value)) {
                checkboxWidget.select(value);
            }
        }

    }

    /**
     * The name from Editor.getName takes precedence. Otherwise the key comes from a type-specific
     * fallback passed through StringUtil.trimToNull, and for a ComboControl that fallback is the
     * text of its label. A null result means the editor is neither saved nor restored.
     */
    @Nullable
    private String keyOf(@NotNull Editor editor) {
        if (editor == null) {
            failNullArgument(2);
        }
        String itemKey = Editor.getName(editor);
        if (itemKey != null) {
            return itemKey;
        } else if (editor instanceof CheckBoxControl) {
            CheckBoxControl checkboxControl = (CheckBoxControl) editor;
            return StringUtil.trimToNull(checkboxControl.getKey());
        } else if (editor instanceof ComboWidget) {
            ComboWidget comboWidget = (ComboWidget) editor;
            return StringUtil.trimToNull(comboWidget.getName());
        } else if (editor instanceof ComboControl) {
            ComboControl comboControl = (ComboControl) editor;
            return StringUtil.trimToNull(comboControl.getLabel().getText());
        } else {
            return null;
        }
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
