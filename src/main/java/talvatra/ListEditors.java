package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Ties the parts of a dialog to the option that they belong to: the parts are enabled only while
 * the option is chosen.
 */
public final class ListEditors {
    private ListEditors() {
    }

    /**
     * The parts follow the radio option; they are switched at once to its current state.
     */
    public static void attach(@NotNull ComboWidget option, @NotNull ListEditorPart... parts) {
        final List<ListEditorPart> group = Arrays.asList(parts);
        final Runnable update = () -> switchParts(option.isSelected(), group);
        option.getControl().addListener(SWT.Selection, event -> update.run());
        option.addListener(editor -> update.run());
        update.run();
    }

    /**
     * The parts follow the check box.
     */
    public static void attach(@NotNull CheckBoxControl option, @NotNull ListEditorPart... parts) {
        final List<ListEditorPart> group = Arrays.asList(parts);
        final Runnable update = () -> switchParts(option.isChecked(), group);
        option.addListener(editor -> update.run());
        update.run();
    }

    /**
     * The parts are enabled while the choice shows the value.
     */
    public static void enableWhenSelected(@NotNull CheckBoxWidget choice, @NotNull Object value, @NotNull ListEditorPart... parts) {
        final List<ListEditorPart> group = Arrays.asList(parts);
        final Runnable update = () -> switchParts(Objects.equals(choice.getSelection(), value), group);
        choice.addListener(editor -> update.run());
        update.run();
    }

    private static void switchParts(boolean enabled, @NotNull List<ListEditorPart> parts) {
        for (final ListEditorPart part : parts) {
            if (part.isAvailable()) {
                part.onOptionsChanged(enabled, parts);
            }
        }
    }

    /**
     * A part that enables or disables the controls of the item: a Control, the cells of a
     * {@link GridLayoutHelper.Cells} editor, or the control of an {@link Editor} or
     * {@link MultiLineTextEditor}.
     */
    @NotNull
    public static ListEditorPart wrap(@NotNull Object item) {
        final List<Control> controls = new ArrayList<>();
        if (item instanceof Control) {
            controls.add((Control)item);
        } else if (item instanceof GridLayoutHelper.Cells) {
            controls.addAll(((GridLayoutHelper.Cells)item).getCells());
        } else if (item instanceof Editor) {
            controls.add(((Editor)item).getControl());
        } else if (item instanceof MultiLineTextEditor) {
            controls.add(((MultiLineTextEditor)item).getControl());
        } else {
            throw new IllegalArgumentException("Can't switch " + item);
        }
        return new ListEditorPart() {
            @Override
            public void onOptionsChanged(boolean enabled, @NotNull List<ListEditorPart> parts) {
                for (final Control control : controls) {
                    control.setEnabled(enabled);
                }
            }

            @Override
            public boolean isAvailable() {
                for (final Control control : controls) {
                    if (control.isDisposed()) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
