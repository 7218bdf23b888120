package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bar above an annotation table that names the revision of the selected line, as the label
 * provider labels revisions.
 */
public final class ToolbarBuilder {
    @NotNull
    private final TextLabelProvider labelProvider;
    @NotNull
    private final String title;
    @Nullable
    private Label value;

    public ToolbarBuilder(@NotNull final TextLabelProvider labelProvider, @NotNull final String title) {
        this.labelProvider = labelProvider;
        this.title = title;
    }

    /**
     * Creates the bar in the parent; the section groups it with the rows of the dialog's layout.
     */
    @NotNull
    public Composite build(@NotNull final Section section, @NotNull final Composite parent) {
        final Composite bar = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        bar.setLayout(layout);
        new Label(bar, SWT.NONE).setText(title + ":");
        value = new Label(bar, SWT.NONE);
        value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return bar;
    }

    /**
     * Names the revision, or nothing for null.
     */
    void setRevision(@Nullable final RevisionValue revision) {
        if (value != null && !value.isDisposed()) {
            value.setText(revision != null ? labelProvider.getText(revision) : "");
        }
    }
}
