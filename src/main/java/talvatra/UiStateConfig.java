/*
 * Holds window, table and dialog layout state in "ui-state.yml", each part bound to its own child
 * or key of the shared store. Most holders are built in field initialisers; commitWizardLayout is
 * built in the constructor because it receives this. Getters return the held instances, except the
 * three layout Preference getters, which wrap a store key anew on each call.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class UiStateConfig extends BaseCache {

    public static UiStateConfig create(@NotNull final Path directory, final StoreFormat format, @NotNull final Set options) {
        return new UiStateConfig(directory.resolve("ui-state.yml"), format, options);
    }

    /**
     * Field initialisers read this.store, so they run after the base constructor has loaded it.
     */
    private final Selection3 bounds = BoundsFactory.create("bounds", this.store);
    /**
     * Holds table settings per id, looked up through getTableSettings.
     */
    private final TableSettingsStore tableSettings = TableSettingsFactory.create("tableSettings", this.store);

    private final ConflictSolverSettings conflictSolver = new ConflictSolverSettings(this.store.getChild("conflictSolver"));

    private final LayoutSettingsStore log = new LayoutSettingsStore(this.store.getChild("log"));
    /**
     * Set in the constructor because ConfirmationSettings takes this; all field initialisers have
     * run by then.
     */
    private final BooleanStore commitWizardLayout;

    private final CommitWizardSettings commitWizard = new CommitWizardSettings(this.store.getChild("commitWizard"));

    private final StoredRowEntry revisionChooserTableSettings = new StoredRowEntry(this.store.getChild("revisionChooserTableSettings"));

    private final TransactionUiSettings transactionUiSettings = new TransactionUiSettings(this.store.getChild("transactionUiSettings"));

    /**
     * Package-private and given the whole store rather than one child.
     */
    final RevisionGraphLayout revisionGraphLayout = GraphLayoutFactory.create(this.store);
    private final FileTableLayoutSettings revisionGraphFrame = new FileTableLayoutSettings(this.store.getChild("revisionGraphFrame"));

    private UiStateConfig(final Path file, final StoreFormat format, final Set options) {
        // Unlike UiConfig and ProjectsConfig, it also passes a second file name to the base
        // constructor.
        super(file, format, "ui-settings.xml", options);
        this.commitWizardLayout = new ConfirmationSettings(this);
    }

    public Selection3 getBounds() {
        return this.bounds;
    }

    @NotNull
    public RowEntry getTableSettings(@NotNull final String id) {
        return this.tableSettings.get(id);
    }

    public RowEntry getRevisionChooserTableSettings() {
        return this.revisionChooserTableSettings;
    }

    public TransactionUiSettings getTransactionUiSettings() {
        return this.transactionUiSettings;
    }

    /**
     * Builds a new provider over this config on each call.
     */
    public PanelModel createBoundsProvider() {
        return new ProjectLayoutSettings(this);
    }

    public LayoutSettingsStore getLogSettings() {
        return this.log;
    }

    public FileTableLayoutSettings getRevisionGraphFrame() {
        return this.revisionGraphFrame;
    }

    @NotNull
    public ConflictSolverSettings getConflictSolver() {
        return this.conflictSolver;
    }

    public CommitWizardSettings getCommitWizard() {
        return this.commitWizard;
    }

    public Preference getRepositoryBrowserLayout() {
        // Each call makes a new Preference over the same "repositoryBrowserLayout" key.
        return new Preference("repositoryBrowserLayout", this.store);
    }

    public Preference getCompareUrlsLayout() {
        return new Preference("compareUrlsLayout", this.store);
    }

    public Preference getDryMergeLayout() {
        return new Preference("dryMergeLayout", this.store);
    }

    public TableSettingsProvider createTableSettingsProvider() {
        // Hands over the same bounds and table settings instances this config holds.
        return new TableSettingsProviderImpl(this.bounds, this.tableSettings);
    }

    public RevisionGraphLayout getTransactionUiSettingsHolder() {
        // Returns the revisionGraphLayout field.
        return this.revisionGraphLayout;
    }

    public BooleanStore getRevisionGraphLayout() {
        // Returns the commitWizardLayout field built in the constructor.
        return this.commitWizardLayout;
    }

}
