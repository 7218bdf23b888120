/*
 * Dialog for adding or editing one svn:externals entry, a ResolvedTarget2 with local path, URL,
 * peg revision and operative revision. createMainContent builds the three inputs and registers
 * them so that checkEditor checks each one as it changes. Each check formats a one-entry externals
 * definition and parses it back, so Subversion's parser can reject a bad path or URL. The Object
 * overloads at the end cast to ResolvedTarget2 and forward to the typed load, validate and save.
 * As LogSourceInfo, the dialog also gives the revision browser it creates the current URL, its
 * formatters and a branch layout lookup.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ExternalsEditDialog extends BaseEditDialog implements LogSourceInfo, CheckingEditor {
    private final RepositoryContext externals;
    private final BrowseContext contextProvider;
    private final RelativeUrlProvider resultCallback;
    private RevisionChooser revisionField;
    private DirectoryPathInput localPathValidator;
    /**
     * Provides the URL path input with its browse control, plus the peg revision kept together
     * with the URL.
     */
    private ExternalDefinitionDialog urlSelector;
    /**
     * Text input for the local path; localPathValidator wraps it and turns its text into a
     * FileKey.
     */
    private RevisionTextModel localPathField;

    public ExternalsEditDialog(final String str, final String helpTopicId, final RepositoryContext externals, final BrowseContext contextProvider, final RelativeUrlProvider resultCallback, final ActionContext2 context) {
        super("suExternalsAddEdit", str, "Select the repository location with revision and provide the local path for which the external should be created.", helpTopicId, context);
        this.externals = externals;
        this.contextProvider = contextProvider;
        this.resultCallback = resultCallback;
    }

    @Override
    @NotNull
    public Control createMainContent(@NotNull final Composite parent) {
        final Composite createPanel = CompositeUtils.createComposite(parent);
        this.localPathField = RevisionTextModel.create(ExternalsLabels.getLocalPathLabel(), createPanel);
        this.localPathValidator = new DirectoryPathInput(this.localPathField);
        this.urlSelector = new ExternalDefinitionDialog(ExternalsLabels.getUrlLabel(), createPanel, this.externals, getActionContext(), true, this.resultCallback);
        final Control createControl = this.urlSelector.createControl(createPanel);
        // An empty recent-URL list leaves the location null.
        final List<String> recentUrls = this.externals.getWorkspace().getModel().getRecentUrls();
        // As the location fields of the other dialogs, the URL starts at the most recent URL.
        this.urlSelector.setLocation(recentUrls.isEmpty() ? null : SvnUrl.parse(recentUrls.get(0)));
        // The dialog itself is passed as the log source, so the revision browser gets its URL,
        // formatters and layout matcher from the overrides below.
        final RevisionBrowser2 revisionBrowser2 = RevisionBrowser2.createStreamCollector(this, this.externals, getActionContext(), null);
        this.revisionField = RevisionChooser.create(ExternalsLabels.getRevisionLabel(), revisionBrowser2, createPanel, null);
        // Binds the revision chooser, through adapters, to the URL selector and its path input.
        RevisionBinder.bind(new CacheAdapter(this.revisionField), new RevisionModelAdapter(this.urlSelector, this.urlSelector.getPathInput()), true);
        // Must come after all three inputs exist, because registerListeners dereferences each of
        // these fields.
        registerListeners(getEditorRegistry());
        this.localPathField.addListener(this.context);
        this.urlSelector.addListener(this.context);
        this.revisionField.addListener(this.context);
        final GridLayoutHelper create = GridLayoutHelper.create(createPanel);
        // Captions, a gap and the growing fields (columns 0 to 2), the browse button (4); the rows
        // of the local path (0), the URL (2) and the revision (4) with gaps between.
        create.setDefaultColumns();
        create.addColumnGap();
        create.addRow();
        create.addGap();
        create.addRow();
        create.addGap();
        create.add(this.localPathField, 0, 0, 1, 3);
        create.add(this.urlSelector.getPathInput().getLabel(), this.urlSelector.getPathInput().getControl(), 2, 0);
        create.add(createControl, 2, 4);
        create.add(this.revisionField, 4, 0, 1, 3);
        return createPanel;
    }

    @Override
    @SneakyThrows
    public void checkEditor(@NotNull final Editor editor) {
        // The local path editor is matched by identity. Any other editor is offered to the URL
        // selector, and the URL is checked only when validateEditor returns true.
        if (editor == this.localPathField) {
            // The path is validated before updateControls so the controls show the new result;
            // only after that is the path parsed.
            this.localPathValidator.validate(false);
            updateControls();
            try {
                final FileKey path = this.localPathValidator.getPath();
                if (path != null) {
                    // Round-trips a definition holding only the local path. A SubversionException
                    // becomes a ValidationException with the same message; a null path skips this
                    // step.
                    ExternalsUtil.parseExternals(ExternalsUtil.formatExternals(Collections.singletonList(ResolvedTarget2.withLocalPath(path))), false);
                }
            } catch (SubversionException e) {
                throw new ValidationException(e.getMessage());
            }
        } else if (this.urlSelector.validateEditor(editor, false)) {
            final String url = this.urlSelector.getUrl();
            try {
                ExternalsUtil.parseExternals(ExternalsUtil.formatExternals(Collections.singletonList(ResolvedTarget2.withUrl(url))), false);
            } catch (SubversionException e2) {
                throw new ValidationException(e2.getMessage());
            }
        }
    }

    /**
     * Rejects the input when the given entry already maps the same local path. For example, an
     * entry for lib plus an entered path of lib gives "There already exists a mapping for 'lib'.".
     * With no path entered, nothing is checked. The entry's local path is dereferenced, so it must
     * be set.
     */
    protected void validate(@NotNull final ResolvedTarget2 to) throws ValidationException {
        final FileKey path = this.localPathValidator.getPath();
        if (path == null) {
            return;
        }
        if (to.getLocalPath().equals(path)) {
            throw new ValidationException("There already exists a mapping for '" + path.getName() + "'.");
        }
    }

    @Override
    protected void focus() {
        this.localPathField.setFocus();
    }

    /**
     * Fills the inputs from an existing entry; the peg is shown with the URL only when it differs
     * from the operative revision. Revision 100 with peg 120 shows peg 120 beside the URL and 100
     * in the revision field. Revision 100 with peg 100 clears the URL's revision.
     */
    protected void load(@NotNull final ResolvedTarget2 to) {
        this.localPathValidator.setPath(to.getLocalPath());
        this.urlSelector.setUrl(to.getUrl());
        if (!Objects.equals(to.getRevision(), to.getPegRevision())) {
            this.urlSelector.setRevision(Revision3.of(to.getPegRevision()));
        } else {
            this.urlSelector.setRevision((Revision3) null);
        }
        this.urlSelector.setRevisionNumber(to.getRevision());
        this.revisionField.setRevision(to.getRevision());
    }

    /**
     * Writes the inputs into the given entry, or into a new ResolvedTarget2 when it is null. The
     * peg is the URL selector's revision when one is set, otherwise the operative revision, so an
     * entry without an explicit peg stores equal values. The result is parsed once more and
     * reaches the consumer only if that succeeds; a parser failure is wrapped in CacheException2.
     */
    protected void save(ResolvedTarget2 to, final Consumer consumer) {
        if (to == null) {
            to = new ResolvedTarget2();
        }
        to.setLocalPath(this.localPathValidator.getPath());
        to.setUrl(this.urlSelector.getUrl());
        final Revision3 revision = this.urlSelector.getRevision();
        final Long revision2 = this.revisionField.getRevision();
        to.setPegRevision((revision != null) ? Revision3.valueOrDefault(revision, null) : revision2);
        to.setRevision(revision2);
        try {
            ExternalsUtil.parseExternals(ExternalsUtil.formatExternals(Collections.singletonList(to)), false);
        } catch (SubversionException e) {
            throw new CacheException2(e);
        }
        consumer.accept(to);
    }

    @Override
    public PegRevision getRevision() {
        try {
            // Returns null instead of propagating when the URL selector cannot build a target from
            // its input; getUrl depends on this null.
            return this.urlSelector.requireTarget(false);
        } catch (ValidationException2 e) {
            return null;
        }
    }

    @Override
    public SvnUrl getUrl() {
        final PegRevision getLocation = getRevision();
        return (getLocation != null) ? getLocation.getUrl() : null;
    }

    @Override
    public DepthFilter getPath() {
        return RevisionFormatter.INSTANCE;
    }

    @Override
    public LogMessageFormatter getLocation() {
        return new SingleLineLogMessageFormatter();
    }

    @Override
    public LocationMapping findEntry(final SvnUrl svnUrl) {
        // Looks up the tag/branch layout for the URL in the local context's layout store; null
        // when no layout is found.
        final TagBranchLayout layout = this.contextProvider.getLocalContext().getLayoutProvider().getLayoutStore().findLayout(svnUrl, true);
        return (layout != null) ? layout.getMatcher() : null;
    }

    private void registerListeners(final EditorRegistry registry) {
        // This dialog checks the local path, the URL selector registers its own inputs with this
        // dialog as checker, and the revision chooser registers its own checkers.
        registry.registerCheckingEditor(this.localPathField, this);
        this.urlSelector.registerEditorWith(registry, this);
        this.revisionField.registerCheckers(registry);
    }

    /**
     * These overloads cast, so a value of any other type fails with ClassCastException.
     */
    @Override
    protected void validate(@NotNull final Object o) throws ValidationException {
        validate((ResolvedTarget2) o);
    }

    @Override
    protected void save(final Object o, final Consumer consumer) {
        save((ResolvedTarget2) o, consumer);
    }

    @Override
    protected void load(@NotNull final Object o) {
        load((ResolvedTarget2) o);
    }
}
