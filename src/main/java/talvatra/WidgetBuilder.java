package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the status bar: a row of fields in one container, the first one taking the spare width.
 */
final class WidgetBuilder {
    private final Composite container;

    WidgetBuilder(@NotNull final Composite parent) {
        container = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(0, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
    }

    @NotNull
    public Composite getContainer() {
        return container;
    }

    @NotNull
    public PriorityLabel createStatusLabel(@NotNull final String text) {
        final Label label = new Label(container, SWT.NONE);
        label.setText(text);
        addField(label).grabExcessHorizontalSpace = true;
        return new PriorityLabel(label);
    }

    /**
     * Creates the message area, wide enough for widestText, with the given background.
     */
    @NotNull
    public MessageArea createMessageArea(@NotNull final String widestText, @NotNull final Color background) {
        final Label label = new Label(container, SWT.CENTER);
        label.setBackground(background);
        final GC gc = new GC(label);
        final Point extent;
        try {
            extent = gc.textExtent(widestText);
        } finally {
            gc.dispose();
        }
        addField(label).widthHint = extent.x + 8;
        return new MessageArea(label);
    }

    /**
     * Adds a progress control created on getContainer() as the next field.
     */
    public void addControl(@NotNull final ProgressControl progress) {
        addField(progress.getControl());
    }

    @NotNull
    private GridData addField(@NotNull final Control control) {
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
        control.setLayoutData(data);
        ((GridLayout)container.getLayout()).numColumns++;
        return data;
    }

    @NotNull
    public Control build() {
        container.layout();
        return container;
    }
}
