package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled field whose input is masked, for entering a passphrase.
 */
public final class PassphraseField extends Composite {
    private final Text text;

    public PassphraseField(@NotNull final String label, @NotNull final Composite parent) {
        super(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

        final Label caption = new Label(this, SWT.NONE);
        caption.setText(label + ":");
        text = new Text(this, SWT.BORDER | SWT.PASSWORD);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    @NotNull
    public String getText() {
        return text.getText();
    }
}
