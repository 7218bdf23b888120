package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the controls of a composite one below the other, each filling the width.
 */
public final class LayoutBuilder {

    private LayoutBuilder() {
    }

    /**
     * Gives the composite a one-column layout without margins.
     */
    @NotNull
    public static LayoutBuilder create(@NotNull final Composite composite) {
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return new LayoutBuilder();
    }

    @NotNull
    public LayoutBuilder add(@NotNull final Control control) {
        return add(null, control);
    }

    /**
     * Adds the editor's controls (each part of a compound editor) one below the other.
     */
    @NotNull
    public LayoutBuilder add(@NotNull final Editor editor) {
        if (editor instanceof GridLayoutHelper.Cells) {
            for (final Control control : ((GridLayoutHelper.Cells)editor).getCells()) {
                add(control);
            }
            return this;
        }
        return add(editor.getControl());
    }

    /**
     * The control goes below the ones added before; null insets keep no space around it.
     */
    @NotNull
    public LayoutBuilder add(@Nullable final LayoutInsets insets, @NotNull final Control control) {
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        if (insets != null) {
            data.horizontalIndent = insets.left;
            data.verticalIndent = insets.top;
        }
        control.setLayoutData(data);
        return this;
    }
}
