package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of the external compare tool: its program and its arguments; with no program the
 * built-in viewer compares.
 */
public final class FileComparer {
    private final int labelWidth;
    @Nullable
    private RevisionTextModel programField;
    @Nullable
    private RevisionTextModel argumentsField;

    /**
     * @param labelWidth the width of the fields' labels, so they line up with the page's others
     */
    public FileComparer(@NotNull final ActionContext2 context, final int labelWidth) {
        this.labelWidth = labelWidth;
    }

    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        programField = createField("External compare program", composite);
        argumentsField = createField("Arguments", composite);
        argumentsField.getControl().setToolTipText("Variables: ${leftFile}, ${leftTitle}, ${rightFile}, ${rightTitle}");
        return composite;
    }

    /**
     * Gives the fields' labels their mnemonics.
     */
    public void applyState(@NotNull final Settings2 settings) {
        requireField(programField).bind(settings);
        requireField(argumentsField).bind(settings);
    }

    public void loadSettings(@NotNull final IgnoreBinaryMimeOptions options) {
        requireField(programField).setText(options.getCompareProgram());
        requireField(argumentsField).setText(options.getCompareArguments());
    }

    public void saveSettings(@NotNull final IgnoreBinaryMimeOptions options) {
        options.setCompareCommand(requireField(programField).getTextOrEmpty().trim(), requireField(argumentsField).getTextOrEmpty());
    }

    @NotNull
    private RevisionTextModel createField(@NotNull final String label, @NotNull final Composite parent) {
        final RevisionTextModel field = RevisionTextModel.create(label, parent);
        final Label caption = field.getLabelControl();
        final GridData labelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        labelData.widthHint = labelWidth;
        caption.setLayoutData(labelData);
        field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return field;
    }

    @NotNull
    private static RevisionTextModel requireField(@Nullable final RevisionTextModel field) {
        return Preconditions.checkNotNull(field);
    }
}
