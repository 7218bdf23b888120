/*
 * Dialog for choosing revisions from the log of a peg target. It holds a peg-revision input, a
 * table of cached log entries filtered by commit message, a refresh button with a busy icon, and
 * an options group when there are extra actions or options. createDialogArea builds the widgets
 * and the LogCacheManager and sets a first request; onShow sets the request again with the cached
 * revisions, then starts or reloads it. updateEntries replaces the rows while keeping the
 * selection by revision number. okPressed stores the selected entry, the peg revision and the
 * range string that the getters then return.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionChooserDialog extends BaseDialog implements LogMessageFormatter, LogCacheView, DepthFilter {

    private final RevisionCache revisionCache;
    private final BusyIndicator busyIndicator;
    private final RevisionSelectionListener2 selectionListener;
    private final List extraActions;
    private final boolean hasOptions;
    private final LogSessionParams context;
    /**
     * When true, OK needs at least one selected row, okPressed builds a range string and stores no
     * single entry. When false, exactly one row must be selected, and that row becomes
     * selectedEntry.
     */
    private final boolean singleSelect;
    private final PegRevision revisionTarget;
    private final SvnUrl repositoryLocation;
    private final LocationMapping selectionContext;
    private final LogMessageFormatter delegate;
    private final DepthFilter nameProvider;

    /**
     * Cleared the first time a non-empty list lands in an empty table, so the scroll to the top
     * happens only once.
     */
    private boolean initialLoad = true;
    private RevisionChooser revisionInput;
    TableWrapper revisionTable;
    private Label imageLabel;
    private LogCacheManager revisionLoader;
    private StopOnCopyAction optionsMenu;
    private SortOrder defaultSorter;
    private AbstractProgressTask refreshButton;
    private CachedLogEntry selectedEntry;
    /**
     * A copy of the last list passed to updateEntries; formatRanges uses it to tell which selected
     * revisions are adjacent.
     */
    private List loadedEntries;
    private AbstractProgressTask copyMessageAction;
    private AbstractProgressTask copyRevisionAction;
    /**
     * This field and the next are set only in okPressed and read back through the getters.
     */
    private Revision3 pegRevision;
    private String revisionRange;

    public RevisionChooserDialog(
            PegRevision revisionTarget,
            SvnUrl repositoryLocation,
            LocationMapping selectionContext,
            DepthFilter nameProvider,
            LogMessageFormatter delegate,
            List extraActions,
            boolean hasOptions,
            RevisionCache revisionCache,
            LogSessionParams context,
            RevisionSelectionListener2 selectionListener,
            boolean singleSelect,
            Selection3 selection,
            @NotNull ActionContext2 actionContext) {
        super(2160, "suLogRevisionChooser", "Select a revision",
                "To find a revision by its commit message, start typing.", actionContext);

        this.extraActions = extraActions;
        this.hasOptions = hasOptions;
        this.context = context;
        this.singleSelect = singleSelect;
        this.revisionCache = revisionCache;
        this.selectionListener = selectionListener;
        this.revisionTarget = revisionTarget;
        this.repositoryLocation = repositoryLocation;
        this.selectionContext = selectionContext;
        this.delegate = delegate;
        this.nameProvider = nameProvider;

        // The image callback skips updates once imageLabel is disposed. imageLabel is only
        // assigned in createDialogArea, so the callback relies on that having run first.
        busyIndicator = new BusyIndicator(com.miratra.talvatra.Icons::getRefreshIcon, (Consumer<Image>) image -> {
            if (imageLabel.isDisposed()) {
                return;
            }

            imageLabel.setImage(image);
        });
        getDescriptionLabel().setText(RevisionTexts.getRevisionsTitle(nameProvider.formatLabel(this.revisionTarget.getUrl())));
        getOkButton().setName(RevisionTexts.getSelectLabel());

        addSetting("revisionChooser", selection);
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);
        revisionInput = RevisionChooser.createSimple("Browse Revisions at", "Peg Revision", panel);

        revisionTable = new TableWrapper(true, panel);
        revisionTable.addColumn(new CacheEntryRenderer(selectionListener));
        revisionTable.addColumn(new CommitMessageColumn(this));
        revisionTable.addColumn(new RevisionDateColumn(context.getListener()));
        revisionTable.addColumn(new AuthorColumn());
        revisionTable.addColumn(new RevisionInfoFormatter(this));

        LogEntryBuffer entryBuffer = new LogEntryBuffer(
                this,
                revisionCache,
                selectionListener);
        revisionLoader = new LogCacheManager(
                context.getRepositoryUrl(),
                context.getExecutor(),
                context.getSettings(),
                getContext(),
                selectionListener,
                this,
                entryBuffer,
                new CancelHandler(this));

        // Header sorting is off; row order comes from the environment's comparator set below, and
        // close sets that same comparator again.
        revisionTable.setSortable(false);
        revisionTable.setPreferredSize(10, 500);
        revisionTable.create();
        revisionTable.setColumns(new ColumnDescriptor[]{
                new ColumnDescriptor(CacheEntryRenderer.EXPECTED_NAME, false)
        });
        defaultSorter = context.getEnvironment();
        revisionTable.setUserComparator(defaultSorter);
        revisionTable.setArgumentHandler(StringArgumentHandler.defaultHandler);
        // Typed text filters rows by commit message.
        revisionTable.setFilter(new RevisionFilter3(this, false));
        // A double-click on a row acts as the OK button.
        revisionTable.onDoubleClick(getOkButton());

        refreshButton = new RefreshAction2(this, "Refresh");
        imageLabel = CompositeUtils.createLabel(com.miratra.talvatra.Icons.blank(), panel);
        WidgetUtil.applyLayout(imageLabel);

        copyMessageAction = new CopyMessageAction(this, "Copy Message");
        copyRevisionAction = new TitledLabelAction(this, "Copy Revision");
        revisionTable.addMenuContributor(menu -> {
            menu.add(copyMessageAction);
            menu.add(copyRevisionAction);
        });

        Button button = ImageBuilder.createButton(refreshButton, panel);
        Control control = revisionTable.getControl();
        // optionsMenu is assigned before createOptionsMenu, whose menu lambda adds it when
        // hasOptions is set.
        optionsMenu = new StopOnCopyAction(revisionLoader);
        MenuContributor menuContributor = createOptionsMenu();

        revisionTable.addSelectionListener(() -> updateButtons());
        // The input's checks are registered before the first updateButtons call, and the loader
        // request is set after it; updateButtons only reads the table selection, which is empty at
        // this point.
        revisionInput.registerCheckers(getEditorRegistry());
        updateButtons();
        revisionInput.setRevision(revisionTarget.getRevision());
        // The first request passes null for the cached list; onShow later passes the cache
        // content.
        revisionLoader.setRequest(revisionTarget, repositoryLocation, selectionContext, null);
        // The input's and the refresh button's texts get mnemonics with the dialog's other ones.
        revisionInput.applyState(settings);
        settings.add(button);

        // The two layouts differ in the number of gaps and in the table's last argument, which
        // equals that count: 7 without options, and 9 with the options group placed at 8.
        if (menuContributor == null) {
            GridLayoutHelper layout = GridLayoutHelper.create(panel);
            layout.addGap();
            layout.addGap();
            layout.addGap();
            layout.addGap();
            layout.addGap();
            layout.addGap();
            layout.addGap();
            layout.setMargins(true);
            layout.setSpacing(true);

            layout.add(revisionInput, 0, 0);
            layout.add(imageLabel, 0, 4);
            layout.add(button, 0, 6);
            layout.add(control, 2, 0, 1, 7);

            return panel;
        }

        HistoryGroup optionsGroup = new HistoryGroup("Options");
        optionsGroup.setMenuContributor(menuContributor);

        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.setMargins(true);
        layout.setSpacing(true);

        layout.add(revisionInput, 0, 0);
        layout.add(imageLabel, 0, 4);
        layout.add(button, 0, 6);
        layout.add(optionsGroup.createControl(panel), 0, 8);
        layout.add(control, 2, 0, 1, 9);

        return panel;
    }

    /**
     * Must run on the UI thread. With no delegate the raw text goes straight to the consumer;
     * otherwise the delegate formats it with false in place of the caller's flag.
     */
    @Override
    public void format(SvnUrl url, String text, boolean flag, @NotNull LogMessageConsumer consumer) {
        ApplicationContext.assertUiThread();

        if (delegate == null) {
            consumer.accept(text);
        } else {
            delegate.format(url, text, false, consumer);
        }
    }

    @Override
    public String formatLabel(@NotNull SvnUrl url) {
        return nameProvider.formatLabel(url);
    }

    /**
     * Both reload callbacks return early once the dialog is disposed, since they touch its
     * widgets.
     */
    @Override
    public void onReloadStart() {
        if (isDisposed()) {
            return;
        }

        revisionInput.setActive(false);
        refreshButton.setEnabled(false);
        busyIndicator.setBusy(true);
    }

    @Override
    public void setUpdating(boolean flag) {
        // The options action is usable only while no update is running.
        optionsMenu.setEnabled(!flag);
    }

    @Override
    public void onReloadEnd() {
        if (isDisposed()) {
            return;
        }

        busyIndicator.setBusy(false);
        refreshButton.setEnabled(true);
        revisionInput.setActive(true);
    }

    /**
     * Only the refresh button follows the input's checks; OK follows the table selection
     * (updateButtons).
     */
    @Override
    protected void setButtonsEnabled(boolean flag) {
        refreshButton.setEnabled(flag);
    }

    /**
     * Loads the log once the dialog is shown.
     */
    @Override
    protected void onShow() {
        // A complete cached list only needs startIfReady. A missing or incomplete one triggers
        // reload(false).
        List list = revisionCache.getRevisions(revisionTarget);
        boolean complete = revisionCache.isComplete();

        try {
            // An invalid revision in the input makes getRevisionValue throw ValidationException,
            // which surfaces as a CacheException2 with no message.
            revisionLoader.setRequest(PegRevision.of(revisionTarget.getUrl(), revisionInput.getRevisionValue("")), repositoryLocation, selectionContext, list);
            if (list != null && complete) {
                revisionLoader.startIfReady();
            } else {
                revisionLoader.reload(false);
            }
        } catch (ValidationException e) {
            throw new CacheException2();
        }
    }

    @Override
    protected void okPressed() {
        // Results are read from the table and the input before super.okPressed runs; the getters
        // later return only these stored values.
        selectedEntry = getSelectedEntry();
        List list = revisionTable.getSelectedRows();
        Long revision = revisionInput.getRevision();
        // A null revision from the input leaves pegRevision null.
        pegRevision = revision != null ? Revision3.of(revision) : null;
        revisionRange = formatRanges(list);

        super.okPressed();
    }

    @Override
    protected void close(int code) {
        // Pending loads are cancelled before the base close.
        revisionLoader.cancelAll();
        revisionTable.setUserComparator(defaultSorter);

        super.close(code);
    }

    /**
     * Valid only after OK with singleSelect false; otherwise selectedEntry is null.
     */
    public long getRevisionNumber() {
        return selectedEntry.getLogEntry().getRevision();
    }

    @NotNull
    public String getSelectedPath() {
        String message = selectedEntry.getLogEntry().getMessage();
        return message;
    }

    @NotNull
    public String getRevisionRange() {
        String revisionRange = this.revisionRange;
        return revisionRange;
    }

    @Nullable
    public Revision3 getPegRevision() {
        return pegRevision;
    }

    public void refreshTable() {
        // Only the currently selected rows are refreshed.
        revisionTable.refreshItems(revisionTable.getSelectedRows());
    }

    public void updateMenu() {
        optionsMenu.clearOwner();
    }

    void updateEntries(@NotNull List list) {
        // The selection is remembered by revision number before the rows are replaced, then
        // applied again to the new entries with the same revisions, so it survives a reload even
        // though the entry objects change.
        ApplicationContext.assertUiThread();

        boolean tableIsEmpty = revisionTable.getRowCount() == 0;
        Set selectedIds = getSelectedIds();
        revisionTable.setRows(list);
        loadedEntries = new ArrayList<>(list);
        selectEntries(list, selectedIds);
        if (initialLoad && list.size() > 0 && tableIsEmpty) {
            initialLoad = false;
            revisionTable.scrollToTop();
        }
    }

    @Nullable
    private String formatRanges(List list) {
        if (!singleSelect) {
            return null;
        }

        if (list.isEmpty()) {
            return null;
        }

        Set ids = new HashSet(list.size());
        for (Iterator itemIterator = list.iterator(); itemIterator.hasNext(); ids.add(((CachedLogEntry) itemIterator.next()).getLogEntry().getRevision())) {
        }

        // Adjacency follows the loaded revisions, not the numbers: if 10 and 12 are selected and
        // 11 is not loaded, they form one run 10-12.
        List sortedIds = new ArrayList(loadedEntries.size());
        for (Iterator loadedIterator = loadedEntries.iterator(); loadedIterator.hasNext(); sortedIds.add(((CachedLogEntry) loadedIterator.next()).getLogEntry().getRevision())) {
        }

        Collections.sort(sortedIds);
        Long rangeStart = null;
        Long rangeEnd = null;
        List ranges = new ArrayList();

        for (Iterator revisionIterator = sortedIds.iterator(); revisionIterator.hasNext(); ) {
            Long revision = (Long) revisionIterator.next();
            if (ids.contains(revision)) {
                rangeEnd = revision;
                if (rangeStart == null) {
                    rangeStart = revision;
                }
            } else {
                // Reached on every unselected revision; with no open run both bounds are null and
                // addRange adds nothing.
                addRange(rangeStart, rangeEnd, ranges);
                rangeStart = null;
                rangeEnd = null;
            }
        }

        // Closes a run that reaches the highest loaded revision.
        addRange(rangeStart, rangeEnd, ranges);
        return RevisionRangeSpan.toRevisionString(ranges);
    }

    /**
     * The revisions of the selected table items.
     */
    private Set getSelectedIds() {
        List list = revisionTable.getSelectedRows();
        Set ids = new HashSet(list.size());

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ids.add(((CachedLogEntry) iterator.next()).getLogEntry().getRevision())) {
        }

        return ids;
    }

    private void selectEntries(List list, Set selectedIds) {
        // Matches by revision number rather than by object, and stops scanning once every
        // remembered revision has been found. Revisions missing from the new list stay unselected.
        if (selectedIds.isEmpty()) {
            return;
        }

        Set entries = new HashSet(selectedIds.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            CachedLogEntry entry = (CachedLogEntry) iterator.next();
            if (!selectedIds.contains(entry.getLogEntry().getRevision())) {
                continue;
            }

            entries.add(entry);
            if (entries.size() == selectedIds.size()) {
                break;
            }
        }

        revisionTable.selectItems(entries);
    }

    @Nullable
    private MenuContributor createOptionsMenu() {
        if (extraActions.isEmpty() && !hasOptions) {
            return null;
        }

        return menu -> {
            AbstractProgressTask action;
            for (Iterator iterator = extraActions.iterator(); iterator.hasNext(); menu.add(action)) {
                action = (AbstractProgressTask) iterator.next();
            }

            if (hasOptions) {
                menu.addSeparator();
                menu.add(optionsMenu);
            }
        };
    }

    /**
     * Invalid revision text throws CacheException2 carrying that text. Otherwise the loader's peg
     * moves to the target URL at that revision before reloading with the given flag.
     */
    final void reloadLog(boolean flag) {
        Long revision;

        try {
            revision = revisionInput.getRevisionValue("");
        } catch (ValidationException e) {
            throw new CacheException2(String.valueOf(revisionInput.getRevisionText()));
        }

        PegRevision peg = PegRevision.of(revisionTarget.getUrl(), revision);
        revisionLoader.update(peg);
        revisionLoader.reload(flag);
    }

    @Nullable
    private CachedLogEntry getSelectedEntry() {
        if (singleSelect) {
            return null;
        }

        return (CachedLogEntry) revisionTable.getSingleSelectedRow();
    }

    private void updateButtons() {
        // In either mode, both copy actions need exactly one selected row.
        int count = revisionTable.getSelectionCount();
        getOkButton().setEnabled(singleSelect ? count > 0 : count == 1);
        copyMessageAction.setEnabled(count == 1);
        copyRevisionAction.setEnabled(count == 1);
    }

    /**
     * The bounds come as a pair: both null means no open run and nothing is added, while a
     * non-null start needs a non-null end.
     */
    private void addRange(Long start, Long end, List ranges) {
        if (start == null) {
            Preconditions.check(end == null);
            return;
        }

        Preconditions.checkNotNull(end);
        ranges.add(new RevisionRangeSpan(start, end));
    }

}
