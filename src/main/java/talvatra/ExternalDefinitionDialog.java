package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URL field of an svn:externals definition, with an optional peg revision ("url@peg") and a
 * button to browse the repository; relative URLs such as "^/lib" are resolved for browsing and
 * checking.
 */
final class ExternalDefinitionDialog extends AbstractRevisionSelector {
    /**
     * The single-line text field the URL is typed into.
     */
    private static final class UrlInput extends MessageEditorBase {
        @NotNull
        private final Text text;

        UrlInput(@NotNull final String label, @NotNull final Composite parent) {
            super(label, parent);
            text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        }

        @Override
        protected String getText() {
            return text.getText();
        }

        @Override
        public void setText(@Nullable final String value) {
            text.setText(value != null ? value : "");
        }

        @NotNull
        @Override
        public Control getWidget() {
            return text;
        }

        @NotNull
        @Override
        public Control getControl() {
            return text;
        }

        @Override
        protected void registerListeners() {
            text.addListener(SWT.Modify, event -> notifyChanged());
        }

        @Override
        protected void updateEnabledState() {
            text.setEditable(isEditable());
        }
    }

    @NotNull
    private final String label;
    @NotNull
    private final RelativeUrlProvider urls;
    @NotNull
    private final UrlInput input;
    @Nullable
    private SvnUrl defaultLocation;

    /**
     * @param allowPeg whether the URL may carry a peg revision
     * @param urls     resolves relative URLs
     */
    ExternalDefinitionDialog(@NotNull final String label, @NotNull final Composite parent, @NotNull final RepositoryContext context,
                             @NotNull final ActionContext2 options, final boolean allowPeg, @NotNull final RelativeUrlProvider urls) {
        super(context, false, allowPeg, true, options);
        this.label = label;
        this.urls = urls;
        input = new UrlInput(label, parent);
        input.initialize();
        setPathInput(input);
    }

    @NotNull
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * The button that browses the repository for the URL.
     */
    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        return createBrowseButton(parent);
    }

    /**
     * Shows the URL, keeping the peg revision; the first location shown is where browsing starts
     * when the field holds none.
     */
    @Override
    public void setLocation(@Nullable final SvnUrl location) {
        if (defaultLocation == null) {
            defaultLocation = location;
        }
        setUrl(location != null ? location.toString() : "");
    }

    /**
     * The URL as typed, without its peg revision.
     */
    @NotNull
    public String getUrl() {
        final String url = Revision3.stripRevision(input.getText().trim());
        return url != null ? url : "";
    }

    /**
     * Shows the URL, keeping the peg revision.
     */
    public void setUrl(@Nullable final String url) {
        input.setText(Revision3.withRevision(url != null ? url : "", getRevision()));
        updateBrowseButton();
    }

    @Override
    public void setRevision(@Nullable final Revision3 revision) {
        input.setText(Revision3.withRevision(getUrl(), revision));
        updateBrowseButton();
    }

    /**
     * The peg revision typed after the URL; null for none.
     */
    @Nullable
    @Override
    protected Revision3 getRevision() {
        return Revision3.parseRevision(input.getText().trim());
    }

    @Nullable
    @Override
    protected SvnUrl getLocation() throws SubversionException {
        final String url = getUrl();
        try {
            return url.isEmpty() ? null : urls.resolve(url);
        } catch (CacheException e) {
            // A URL typed halfway (or mistyped) is the dialog's message, as the other URL fields show it.
            throw new ValidationException(e.getMessage());
        }
    }

    @Nullable
    @Override
    protected SvnUrl getDefaultLocation() {
        return defaultLocation;
    }
}
