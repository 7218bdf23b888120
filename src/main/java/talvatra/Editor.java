package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An input field of a dialog: the dialog checks its value and is told when it changes. The field's
 * control knows its editor, so generic code can find the editors of a dialog from its widgets.
 */
public interface Editor {
    /**
     * The control data key under which a control holds its editor.
     */
    String EDITOR_KEY = "talvatra.editor";
    /**
     * The control data key under which a control holds its widget name.
     */
    String NAME_KEY = "talvatra.name";

    @NotNull
    Control getControl();

    /**
     * Puts the field back to its initial value; fields without one ignore it.
     */
    default void reset() {
    }

    /**
     * Makes the editor findable from its control; editors call it when their control is created.
     */
    static void register(@NotNull Editor editor) {
        editor.getControl().setData(EDITOR_KEY, editor);
    }

    /**
     * The editor whose control this is; null for other controls.
     */
    @Nullable
    static Editor from(@NotNull Control control) {
        final Object editor = control.getData(EDITOR_KEY);
        return editor instanceof Editor ? (Editor) editor : null;
    }

    /**
     * Names the editor's widget, so it can be told apart from the dialog's other widgets.
     */
    static void setName(@NotNull Editor editor, @NotNull String name) {
        setName(editor.getControl(), name);
    }

    static void setName(@NotNull Control control, @NotNull String name) {
        control.setData(NAME_KEY, name);
    }

    /**
     * The name given to the editor's widget; null when none was given.
     */
    @Nullable
    static String getName(@NotNull Editor editor) {
        final Object name = editor.getControl().getData(NAME_KEY);
        return name instanceof String ? (String) name : null;
    }
}
