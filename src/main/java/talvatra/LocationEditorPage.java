package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard module's page on which the user enters a repository location; the entered location is
 * kept when the user goes on and offered again when the page is shown anew.
 */
public abstract class LocationEditorPage extends PerformingWizardPage {
    @NotNull
    private final ModelProvider modelProvider;
    @Nullable
    private RepositoryLocationEditor editor;
    @Nullable
    private SvnUrl entry;

    /**
     * @param modelProvider the repositories whose aliases and recent URLs the editor offers
     */
    protected LocationEditorPage(@NotNull final ModelProvider modelProvider, @NotNull final BaseModule module) {
        super(UiLabels.getRepositoryTitle(), module);
        this.modelProvider = modelProvider;
    }

    /**
     * Creates the editor of the location, checked with the page's other fields.
     */
    @NotNull
    protected RepositoryLocationEditor createEditor(@NotNull final Composite parent, final boolean allowPeg) {
        final RepositoryLocationEditor created = new RepositoryLocationEditor(UiLabels.getRepositoryTitle(), parent, allowPeg);
        created.setAliases(modelProvider.getModel());
        created.registerWith(getEditorRegistry());
        editor = created;
        return created;
    }

    /**
     * The location the user last went on with; null before that.
     */
    @Nullable
    public SvnUrl getEntry() {
        return entry;
    }

    /**
     * The location the editor holds, or null when it holds none that is valid.
     */
    @Nullable
    public SvnUrl getSelectedNode() {
        return editor != null ? editor.findUrl() : null;
    }

    /**
     * Forgets the kept location; the editor keeps the location the page was created with.
     */
    public void clearProject() {
        entry = null;
    }

    @Override
    public void onNext() {
        entry = getSelectedNode();
    }
}
