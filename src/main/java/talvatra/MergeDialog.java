/*
 * Collects the merge source, the revisions and the merge options from the user, and keeps them in
 * fields for createMerge. createDialogArea builds a Basic tab and an Advanced tab. The Basic tab
 * holds the source combo, a choice between all revisions and a revision range, and a reverse-merge
 * box; the Advanced tab comes from MergeOptionsPanel. The source combo is filled from three
 * groups: the passed recent sources, the merge history for the target URL, and the sources in the
 * working copy's svn:mergeinfo. onOk copies the control values into fields and records the chosen
 * source in the history. close saves dialog state, which the next createDialogArea restores
 * through the same CompletionCallback.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.talvatra.Icons;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergeDialog extends ConfirmationDialog implements CheckingEditor {
    private final PegRevision mergeSource;
    private final ReposLocation workingCopyInfo;
    private final List mergeInfoRevisions;
    private final SvnContext svnClientProvider;
    private final Host mergeContext;
    private final EnabledProvider optionsContext;
    private final MergeSourcesProvider mergeSourceStore;
    private final RepositoryContext historyProvider;
    private final LogCacheStore2 revisionRangeParser;
    private final SinkFactory selectionModel;
    private final ResultListener updateListener;
    private final RevisionSelectionFactory revisionSelectionFactory;
    private final RootChangeDetector mergeStateTracker;
    private final CompletionCallback listeners;

    /**
     * Built in the constructor from the host and its repository; createSourceControls hands it the
     * revision browser and createDialogArea hands it the working copy path.
     */
    private final MergeInfoFilter sourceSelector;
    /**
     * This field and the widget fields below stay null until createDialogArea runs, so nothing may
     * read them earlier.
     */
    private ComboWidget revisionRangeEditor;
    private RevisionRangesEditor rangeFormatter;
    private MergeOptionsPanel optionsPanel;
    private SourceSelector sourceCombo;
    private ComboWidget allRevisionsEditor;
    private Button selectButton;
    private RevisionTextModel rangeText;
    private CheckBoxControl reverseMergeCheckBox;

    /**
     * targetRevision is set in createDialogArea and the fields after it in onOk; createMerge reads
     * them, so it yields a usable operation only after OK.
     */
    private SvnUrl targetRevision;
    private PegRevision selectedSource;
    private List selectedRevisions;
    private boolean reverseMerge;
    private Depth3 mergeFlags;
    private DiffOptions diffOptions;
    private boolean recordOnly;
    private boolean forceDeletion;
    private boolean ignoreAncestry;
    private boolean allowMixedRevisions;

    public MergeDialog(@NotNull PegRevision mergeSource, @NotNull ReposLocation workingCopyInfo, List mergeInfoRevisions, @NotNull SvnContext svnClientProvider, Host mergeContext, EnabledProvider optionsContext, MergeSourcesProvider mergeSourceStore, RepositoryContext historyProvider, @NotNull ActionContext2 context, LogCacheStore2 revisionRangeParser, SinkFactory selectionModel, ResultListener updateListener, @NotNull RevisionSelectionFactory revisionSelectionFactory, @NotNull RootChangeDetector mergeStateTracker, @NotNull CompletionCallback listeners) {
        super("suMerge", "Merge changes from a different branch", "Select the merge source and the revisions to merge. You can cherry pick individual revisions to merge; not yet merged revisions are indicated.", mergeContext, Icons.getMergeIcon(), context);
        this.mergeSource = mergeSource;
        this.workingCopyInfo = workingCopyInfo;
        this.mergeInfoRevisions = mergeInfoRevisions;
        this.svnClientProvider = svnClientProvider;
        this.mergeContext = mergeContext;
        this.optionsContext = optionsContext;
        this.mergeSourceStore = mergeSourceStore;
        this.historyProvider = historyProvider;
        this.revisionRangeParser = revisionRangeParser;
        this.selectionModel = selectionModel;
        this.updateListener = updateListener;
        this.revisionSelectionFactory = revisionSelectionFactory;
        this.mergeStateTracker = mergeStateTracker;
        this.listeners = listeners;
        this.sourceSelector = new MergeInfoFilter(mergeContext, mergeContext.getRepository());
        this.setTitle(MergeStrings.getMergeText());
    }

    @Override
    public void checkEditor(@NotNull Editor editor) {
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        PanelBuilder panelBuilder = PanelBuilder.create(parent);

        Composite sourcesComposite = panelBuilder.addTab("Basic");
        // createSourceControls must come first, because it creates the combo, both revision
        // choices, the range text, the select button and the reverse box that the binding steps
        // below use.
        createSourceControls(sourcesComposite);

        this.optionsPanel = new MergeOptionsPanel(this.optionsContext, this.mergeSourceStore, this.context);
        Composite extraComposite = panelBuilder.addTab("Advanced");
        this.optionsPanel.createControls(extraComposite);

        this.allRevisionsEditor.select();
        this.registerEditors(this.getEditorRegistry());

        this.targetRevision = mergeSource.getUrl();
        this.sourceCombo.bind(this.settings);
        this.allRevisionsEditor.bindTo(this.settings);
        this.revisionRangeEditor.bindTo(this.settings);
        this.settings.add(this.selectButton);
        this.reverseMergeCheckBox.bind(this.settings);
        // Restores what close saved through the same CompletionCallback, after the controls are
        // bound.
        this.listeners.restoreState(this);

        // Only a directory target passes true here; a file target passes false.
        this.sourceCombo.setSources(this.mergeSource.getUrl(), !this.workingCopyInfo.isFile());

        // The history is kept per target URL; when it has entries, the combo starts at the
        // location of the first one.
        List<MergeSource> mergeSourcesHistory = this.mergeSourceStore.getMergeSourcesHistory().sourcesForTarget(this.targetRevision);
        if (mergeSourcesHistory.size() > 0) {
            PegRevision location = mergeSourcesHistory.get(0).getLocation();
            this.sourceCombo.setLocation(location);
        }

        // The combo items form up to three groups divided by null. For example, recent [A, B],
        // history [B, C] and mergeinfo [A, C, D] give A, B, null, C, null, D, because urls
        // collects A, B and C and each later group drops URLs already in it.
        Set<SvnUrl> urls = new HashSet<>();
        List<Object> items = new ArrayList<>();
        for (SvnUrl url2 : (List<SvnUrl>) this.mergeInfoRevisions) {
            items.add(PegRevision.of(url2, null));
            urls.add(url2);
        }

        if (mergeSourcesHistory.size() > 0) {
            // a null item separates the groups of sources
            items.add(null);
            for (MergeSource mergeSource : mergeSourcesHistory) {
                PegRevision location = mergeSource.getLocation();
                // Set.add returns false for a URL already listed, so a history entry that repeats
                // a recent source is skipped.
                if (urls.add(location.getUrl())) {
                    items.add(location);
                }
            }
        }

        List url2List = findMergeInfoSources(this.workingCopyInfo.getRepoPath(), this.svnClientProvider);
        url2List.removeAll(urls);
        if (url2List.size() > 0) {
            items.add(null);
            for (SvnUrl url3 : (List<SvnUrl>) url2List) {
                items.add(PegRevision.of(url3, null));
            }
        }

        this.sourceCombo.setItems(items);

        this.sourceSelector.setWorkingCopy(this.workingCopyInfo.getRepoPath());
        // When the tracker reports the host as merged, the choices are reset to a forward merge of
        // all revisions with an empty range.
        if (this.mergeStateTracker.isMerged(this.mergeContext)) {
            this.reverseMergeCheckBox.setChecked(false);
            this.allRevisionsEditor.select();
            this.rangeFormatter.clearText();
        }

        // reset needs the checkboxes made by createControls above, so it must stay after that
        // call.
        this.optionsPanel.reset();
        Control panel = panelBuilder.build();
        return panel;
    }

    @Override
    protected void onOk() {
        // Invalid input leaves the dialog open and its fields unchanged.
        if (!this.isInputValid()) {
            return;
        }

        this.selectedSource = this.sourceCombo.getSelected();
        // selectedRevisions stays empty when All revisions is chosen; only the revision range
        // choice copies the parsed ranges in.
        this.selectedRevisions = new ArrayList<>();
        if (this.revisionRangeEditor.isSelected()) {
            this.selectedRevisions.addAll(this.rangeFormatter.getRanges());
        }

        this.reverseMerge = this.reverseMergeCheckBox.isChecked();
        this.mergeFlags = this.optionsPanel.getMergeFlags();
        this.diffOptions = this.optionsPanel.getDiffOptions();
        this.recordOnly = this.optionsPanel.isRecordOnly();
        this.forceDeletion = this.optionsPanel.isForceDeletion();
        this.allowMixedRevisions = this.optionsPanel.isAllowMixedRevisions();
        // The ignore-ancestry value comes through MergeOptionsPanel.isValid, which returns the
        // options model's ignore-ancestry flag.
        this.ignoreAncestry = this.optionsPanel.isValid();
        this.optionsPanel.saveOptions();
        // The history entry pairs the target URL with the chosen source, which is how
        // createDialogArea later finds it through sourcesForTarget.
        MergeSource mergeSource = MergeSource.create(this.targetRevision, this.selectedSource);
        this.mergeSourceStore.getMergeSourcesHistory().addSource(mergeSource);
        // super.onOk runs last, so every field is set before the base dialog handles OK.
        super.onOk();
    }

    @Override
    protected void close(int returnCode) {
        // State is saved before the base close runs, for any return code.
        this.listeners.saveState(this);
        super.close(returnCode);
    }

    /**
     * Builds the MergeOperation from the fields that onOk stored, the host's source and the node's
     * repository path; before OK, the selection fields are still null.
     */
    public MergeOperation createMerge(FileNode fileNode, ActionContext2 actionContext) {
        return MergeOperation.create(fileNode.getRepoPath(), this.mergeContext.getSource(), this.selectedSource, this.selectedRevisions, this.mergeFlags, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.forceDeletion, this.reverseMerge, this.allowMixedRevisions, this.revisionRangeParser, new RevisionCallback(this.mergeContext), this.selectionModel, this.updateListener, actionContext, this.listeners);
    }

    private void createSourceControls(Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);
        ColumnGroup columnGroup = new ColumnGroup();

        this.sourceCombo = this.revisionSelectionFactory.create(MergeStrings.getMergeFromLabel(), MergeStrings.getLocationLabel(), true, true);
        Control pathCombo = this.sourceCombo.createControl(new ColumnGroup(), columnGroup, composite, null);

        ButtonGroup buttonGroup = new ButtonGroup();
        this.allRevisionsEditor = new ComboWidget(MergeStrings.getAllRevisionsLabel(), buttonGroup, composite);

        // The revision browser reads the selected source through a SourceSelection over the combo
        // and is registered with the merge info filter. The select button and MergeChangeListener
        // both use this browser.
        RevisionBrowser2 revisionBrowser = RevisionBrowser2.createCollector(new SourceSelection(this.sourceCombo, this.mergeContext), this.historyProvider, this.context, this.sourceSelector);
        revisionBrowser.markFinished();
        this.sourceSelector.setRevisionView(revisionBrowser);

        // The revision controls get a composite of their own, which the grid below places as one cell.
        GridLayoutHelper gridLayout = this.createRevisionControls(buttonGroup, revisionBrowser, columnGroup, CompositeUtils.createComposite(composite));
        this.reverseMergeCheckBox = new CheckBoxControl(MergeStrings.getReverseMergeLabel(), composite);
        // The range text and the select button follow the enablement of the revision range choice.
        EnablementBinder.bind(this.revisionRangeEditor, EnablementBinder.of(this.rangeText), EnablementBinder.of(this.selectButton));
        // Ties the range holder over the browser and range text to the source combo through
        // SourceRevisionAdapter.
        RevisionHolderBinding.bind(new MergeChangeListener(revisionBrowser, this.sourceCombo, this.rangeText), new SourceRevisionAdapter(this.sourceCombo), true);

        // Rows and gaps alternate, so the four controls are added at indices 0, 2, 4 and 6: source
        // combo, all revisions choice, revision controls and reverse box. Each is added at column
        // 0 with a span of three, covering column, gap and fill.
        GridLayoutHelper layout = GridLayoutHelper.create(composite);
        layout.addColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        layout.addRow();
        layout.addLargeGap();
        layout.addRow();
        layout.addGap();
        layout.addRow();
        layout.addLargeGap();
        layout.addRow();
        layout.add(pathCombo, 0, 0, 1, 3);
        layout.add(this.allRevisionsEditor, 2, 0, 1, 3);
        layout.add(gridLayout, 4, 0, 1, 3);
        layout.add(this.reverseMergeCheckBox, 6, 0, 1, 3);
    }

    private GridLayoutHelper createRevisionControls(ButtonGroup buttonGroup, RevisionBrowser2 revisionEditor, ColumnGroup columnGroup, Composite parent) {
        // Shares buttonGroup with the all revisions choice created in createSourceControls.
        this.revisionRangeEditor = new ComboWidget(MergeStrings.getRevisionRangeLabel(), buttonGroup, parent);

        this.rangeText = RevisionTextModel.create((String) null, parent);
        this.rangeText.setColumns(30);
        Editor.setName(this.rangeText, "revision-range");
        // onOk reads the parsed ranges from this editor, and the select action writes picked
        // ranges into it.
        this.rangeFormatter = new RevisionRangesEditor(this.rangeText, true);

        // The select action opens the revision browser and writes the picked range back through
        // rangeFormatter.
        SelectRevisionRangeAction selectAction = new SelectRevisionRangeAction(this.rangeFormatter, revisionEditor);
        this.selectButton = selectAction.create(parent);
        GridLayoutHelper layout = GridLayoutHelper.create(parent);
        layout.addColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        layout.addColumnGap();
        layout.addRow();
        layout.addGap();
        layout.addRow();
        layout.add(this.revisionRangeEditor.getControl(), 0, 0, 1, 1, GridAlignment.CENTER, GridAlignment.FILL);
        layout.add(this.rangeText.getControl(), 0, 2, 1, 1, GridAlignment.FILL, GridAlignment.CENTER);
        layout.add(this.selectButton, 0, 4);
        layout.add(LabelFactory.create("Example: 2,10-15,18-HEAD,!20-22 (! before a revision or range will exclude it)", ApplicationContext.getInstance().getDefaultFont(), parent), 2, 2, 1, 3);
        return layout;
    }

    /**
     * The dialog registers itself as the checking editor for both revision choices, and its
     * checkEditor does nothing.
     */
    private void registerEditors(EditorRegistry registry) {
        registry.registerCheckingEditor(this.allRevisionsEditor, this);
        registry.registerCheckingEditor(this.revisionRangeEditor, this);
        this.sourceCombo.register(registry, null);
        this.rangeFormatter.register(registry);
    }

    /**
     * Same lookup as MergeCommand.findMergeSources, except that the URLs come from
     * MergeInfoParser.resolvePaths and are sorted with SvnUrlComparator. Every missing value and
     * any SubversionException give an empty list, and the session is disposed in finally.
     */
    private static List findMergeInfoSources(@NotNull RepoPath2 path, @NotNull SvnContext context) {
        SvnSession session = context.openSession();
        try {
            SvnUrl url = UrlUtil.requireUrlOfNode(path, session);
            if (url == null) {
                return Collections.emptyList();
            }

            SvnProperty items = PropertyEditor.getProperty(path, "svn:mergeinfo", Revision.WORKING, session);
            if (items == null) {
                return Collections.emptyList();
            }

            String content = items.getValueString();
            if (content == null) {
                return Collections.emptyList();
            }

            // Each match of the session configuration's content, read as a regular expression,
            // becomes a newline before parsing.
            String encoding = new String(session.getConfiguration().getContentBytes());
            String nl = content.replaceAll(encoding, "\n");
            List paths = MergeInfoParser.resolvePaths(url, nl);
            Collections.sort(paths, new SvnUrlComparator());
            return paths;
        } catch (SubversionException e) {
            return Collections.emptyList();
        } finally {
            session.dispose();
        }
    }
}
