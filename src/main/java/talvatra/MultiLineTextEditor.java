package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A field for text of several lines with a preferred size, optionally with scroll bars and with a
 * label above it.
 */
public class MultiLineTextEditor {
    private final Composite container;
    private final Text text;

    protected MultiLineTextEditor(@Nullable final String label, final boolean scrollBars, final int widthHint, final int heightHint, @NotNull final Composite parent) {
        // The field sits in a container of its own, so its size hints do not depend on the
        // parent's layout.
        container = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
        if (label != null) {
            new Label(container, SWT.NONE).setText(label);
        }
        text = new Text(container, SWT.MULTI | SWT.BORDER | (scrollBars ? SWT.V_SCROLL | SWT.H_SCROLL : SWT.WRAP));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = widthHint;
        data.heightHint = heightHint;
        text.setLayoutData(data);
    }

    /**
     * The control to lay out: the container of the label, if any, and the field.
     */
    @NotNull
    public Control getControl() {
        return container;
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    public void setText(@NotNull final String value) {
        text.setText(value);
    }
}
