package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the filter field of a table: a search field with a tool bar for its menu.
 */
public final class FilterFieldBuilder {
    @Nullable
    private Text text;

    private FilterFieldBuilder() {
    }

    @NotNull
    public static FilterFieldBuilder create() {
        return new FilterFieldBuilder();
    }

    /**
     * Creates the field; the result holds its control and the tool bar for its menu.
     */
    @NotNull
    public HitResult<Control, MenuBuilder> createField(@NotNull final String label, @NotNull final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        final Text field = new Text(composite, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        field.setMessage(label);
        field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text = field;
        final MenuBuilder toolBar = MenuBuilder.create(composite);
        return new HitResult<>(composite, toolBar);
    }

    /**
     * The columns of the filtered table: the field's tooltip names the visible ones.
     */
    public void setModel(@NotNull final ColumnModel model) {
        final StringBuilder names = new StringBuilder();
        for (Column column : model.getVisibleColumns()) {
            names.append(names.length() > 0 ? ", " : "").append(column.getId());
        }
        getText().setToolTipText(names.toString());
    }

    /**
     * The search field; created by createField.
     */
    @NotNull
    public Text getText() {
        return Preconditions.checkNotNull(text);
    }
}
