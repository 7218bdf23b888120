/*
 * Edits a repository location as text: a path relative to a default location, plus an optional
 * revision part that Revision3 parses and writes. Path and revision live only in the text of a
 * MessageEditorBase store, so every read parses that text and every write rewrites it. Subclasses
 * supply getDefaultLocation; getLocation appends the path to it, and setLocation turns a full URL
 * back into a relative path. Each setter calls updateBrowseButton after changing the text.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLocationModel extends AbstractRevisionSelector
{
    private static final Logger2 log =
        LoggerFactory.getLogger("talvatra.repository.ui");

    private final MessageEditorBase locationStore;

    /**
     * Builds the standard model over a 30-column text field. SupplierLocationModel reads its
     * default location from source, so the listener installed on source refreshes the browse
     * button whenever that source changes.
     */
    public static AbstractLocationModel create(RevisionTextModel textModel,
        RepositoryContext context, ValueHolder2 source,
        ActionContext2 actionContext, boolean validateUncommitted)
    {
        textModel.setColumns(30);

        SupplierLocationModel model = new SupplierLocationModel(new TextModelStore(textModel), context, true,
            actionContext, validateUncommitted, source);
        source.setSource(x -> model.updateBrowseButton());
        return model;
    }

    AbstractLocationModel(@NotNull MessageEditorBase locationStore,
        RepositoryContext context, boolean requireFull,
        ActionContext2 actionContext, boolean validateUncommitted)
    {
        super(context, requireFull, validateUncommitted, false, actionContext);

        this.locationStore = locationStore;

        locationStore.initialize();

        this.setPathInput(locationStore);
    }

    @Override
    @NotNull
    public String getLabel()
    {
        String location = this.locationStore.getText();
        return location;
    }

    /**
     * Returns null when the text or the default location is missing. Otherwise the revision part
     * is stripped first, and the remaining path must pass hasNoEmptySegments or a CacheException
     * is thrown.
     */
    @Override
    protected SvnUrl getLocation()
    {
        SvnUrl defaultLocation = this.getDefaultLocation();
        String path = this.locationStore.getTextOrNull();
        if (path != null && defaultLocation != null)
        {
            String strippedPath = (String)
                Preconditions.checkNotNull(Revision3.stripRevision(path));
            if (!FileKey.hasNoEmptySegments(strippedPath))
                throw new CacheException("Invalid path '" + strippedPath + "'.");

            return defaultLocation.appendPath(FileKey.fromString(strippedPath));
        }
        else
            return null;
    }

    @Override
    public final void setLocation(@Nullable SvnUrl url)
    {
        // The debug entry carries a fresh exception, so its stack trace shows which caller set the
        // location.
        if (log.isDebugEnabled())
            log.debug("Setting location " + url, new Exception());

        // The URL is stored relative to the default location, or as an empty path when url is null
        // or urlOf yields null. The revision already in the text is read back and reapplied, so a
        // new location keeps the chosen revision.
        String urlpath = url != null ? StringUtil.nullToEmpty(urlOf(url)) : "";
        Revision3 rev = Revision3.parseRevision(this.locationStore.getText());
        this.locationStore.setText(Revision3.withRevision(urlpath, rev));

        this.updateBrowseButton();
    }

    @Override
    public final void setRevision(Revision3 revision)
    {
        // The current text keeps the path as typed, and only the new revision is applied to it.
        String text = this.locationStore.getText();
        this.locationStore.setText(Revision3.withRevision(text, revision));

        this.updateBrowseButton();
    }

    @Override
    public final Revision3 getRevision()
    {
        return Revision3.parseRevision(this.locationStore.getText());
    }

    public MessageEditorBase openBrowseDialog()
    {
        return this.locationStore;
    }

    public void setUrl(FileKey url)
    {
        // Unlike setLocation, this replaces the whole text with the key's path, so no revision
        // from the old text is carried over. A null key clears the field.
        this.locationStore.setText(url != null ? url.getPath() : "");

        this.updateBrowseButton();
    }

    @Nullable
    private String urlOf(@NotNull SvnUrl uri)
    {
        // Null when getRelativePathTo yields no path from the default location; setLocation then
        // writes an empty text.
        FileKey path = uri.getRelativePathTo(this.getDefaultLocation());
        return path != null ? path.getPath() : null;
    }

    /**
     * The location text kept in a text model: the model's field and caption serve as the
     * selector's path input and its label.
     */
    private static final class TextModelStore extends MessageEditorBase
    {
        private final RevisionTextModel textModel;

        TextModelStore(@NotNull RevisionTextModel textModel)
        {
            super(textModel.getLabelControl());
            this.textModel = textModel;
        }

        @Override
        protected String getText()
        {
            return this.textModel.getCurrentText();
        }

        @Override
        public void setText(@Nullable String text)
        {
            this.textModel.setText(text);
        }

        @Override
        @NotNull
        public Control getWidget()
        {
            return this.textModel.getControl();
        }

        @Override
        @NotNull
        public Control getControl()
        {
            return this.textModel.getControl();
        }

        @Override
        protected void registerListeners()
        {
            // Each text change in the model is forwarded as a change notification of the store.
            this.textModel.addListener(editor -> notifyChanged());
        }

        @Override
        protected void updateEnabledState()
        {
            // The field's enabled state follows isEditable.
            this.textModel.setEnabled(isEditable());
        }
    }
}
