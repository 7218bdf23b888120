package talvatra;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the About dialog: the product image, the version, the license and the credits, closed by
 * a single Close button. Subclasses supply the parts.
 */
public abstract class AbstractAboutDialog extends ContentDialog {
    /** Section bits; the ids of {@link #getSectionIds} combine them. */
    private static final int SECTION_IMAGE = 1;
    private static final int SECTION_VERSION = 2;
    private static final int SECTION_LICENSE = 4;
    private static final int SECTION_CREDITS = 8;

    @Nullable
    private final String message;
    @NotNull
    private final LicenseData license;
    @NotNull
    private final DateFormat dateFormat;

    protected AbstractAboutDialog(@NotNull final String helpId, @Nullable final String message,
                                  @NotNull final com.miratra.sc.application.ApplicationContext application,
                                  @NotNull final LicenseData license, @NotNull final DateFormat dateFormat,
                                  @NotNull final ActionContext2 context) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "", context);
        this.message = message;
        this.license = license;
        this.dateFormat = dateFormat;
    }

    @NotNull
    protected abstract Image getImage();

    /**
     * The license line, e.g. "License: Professional (5 Users)".
     */
    @NotNull
    protected abstract String getLicenseText(@NotNull LicenseData license, @NotNull DateFormat dateFormat);

    /**
     * The credit lines, shown one below the other.
     */
    @NotNull
    protected abstract List getCredits();

    /**
     * The sections to show, each a combination of the SECTION_ bits; together they decide which
     * parts the dialog shows.
     */
    @NotNull
    protected abstract int[] getSectionIds();

    /**
     * The build whose version and date the dialog shows.
     */
    @NotNull
    protected abstract DatedEntry getTheme();

    /**
     * Adds further license controls below the license line.
     */
    protected abstract void populatePanel(@NotNull LicenseData license, @NotNull DateFormat dateFormat, @NotNull Composite composite);

    @NotNull
    public ActionContext2 getActionContext() {
        return getContext();
    }

    @NotNull
    @Override
    protected Control createBody(@NotNull final Composite parent) {
        int sections = 0;
        for (final int id : getSectionIds()) {
            sections |= id;
        }

        final Composite body = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        body.setLayout(layout);

        if ((sections & SECTION_IMAGE) != 0) {
            final Label image = new Label(body, SWT.NONE);
            image.setImage(getImage());
        }
        if ((sections & SECTION_VERSION) != 0) {
            final DatedEntry build = getTheme();
            final StringBuilder version = new StringBuilder("Version ").append(build.getMessage2());
            if (!build.getBuildTag().isEmpty()) {
                version.append(" (").append(build.getBuildTag()).append(")");
            }
            final Date date = build.getDate2();
            if (date != null) {
                version.append(", ").append(dateFormat.format(date));
            }
            createLabel(version.toString(), body);
            if (message != null) {
                createLabel(message, body);
            }
        }
        if ((sections & SECTION_LICENSE) != 0) {
            createLabel(getLicenseText(license, dateFormat), body);
            final Composite panel = new Composite(body, SWT.NONE);
            panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            panel.setLayout(new GridLayout(1, false));
            populatePanel(license, dateFormat, panel);
        }
        if ((sections & SECTION_CREDITS) != 0) {
            for (final Object credit : getCredits()) {
                createLabel(String.valueOf(credit), body);
            }
        }
        return body;
    }

    @Override
    protected void fillButtons(@NotNull final DialogButtonBar bar) {
        final Button closeButton = bar.createButton(new Button2(this, Strings.closeLabel(), -1), ButtonRole.CANCEL);
        setDefaultButton(closeButton);
    }

    private static void createLabel(@NotNull final String text, @NotNull final Composite parent) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
    }
}
