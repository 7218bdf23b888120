/*
 * Builds the create-patch dialog with a "Basic" group (locations panel and output file chooser)
 * and an "Advanced" group (PatchPanel). createContents builds both groups, registers validation
 * and binds two Settings2 instances. commitState turns the inputs into a PatchOptionsHolder and an
 * output path and writes that path to the preferences. Callers read getPatchResult and
 * getPatchFile afterwards; both are null before commitState. A root change resets the revisions
 * and the advanced defaults.
 */
package talvatra;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PatchCreateDialog extends RootTrackingFrame implements CheckingEditor {
	private final LocationsPanel locationsPanel;
	private final PatchPanel advancedPanel;

	private final FileNode fromLocation;
	private final FileNode toLocation;
	private final PreferencesProvider patchContext;

	/**
	 * Created in buildLayout; checkEditor and registerEditor read it, so buildLayout must run
	 * before either.
	 */
	private FileChooserEditor fileChooser;

	private PatchOptionsHolder patchResult;
	private Path patchFile;

	public PatchCreateDialog(final FileNode fromLocation,
	                         final FileNode toLocation,
	                         @NotNull final Host host,
	                         @NotNull final PreferencesProvider patchContext,
	                         final EnabledProvider enabledProvider,
	                         final RepositoryContext context,
	                         final RepositoryProvider access,
	                         final ActionContext2 actionContext) {
		super("suPatchUrls", "Create patch file between different file/repository locations or commits",
			"Select the two different file/repository locations or commits and select the file where the patch should be stored.",
			host, actionContext);
		this.fromLocation = fromLocation;
		this.toLocation = toLocation;
		this.patchContext = patchContext;
		locationsPanel = new LocationsPanel(context, access, actionContext);
		advancedPanel = new PatchPanel(enabledProvider, patchContext);
		setTitle(PatchLabels.getCreatePatchBetweenUrls());
	}

	@Override
	public void checkEditor(@NotNull final Editor editor) throws ValidationException {
		// Only the file chooser's editor is registered with this checker, so any other editor
		// fails the precondition.
		Preconditions.check(editor == fileChooser.getEditor());
		CreatePatchDialog.validateOutputPath(fileChooser);
	}

	@Override
	protected void onRootChanged(boolean rootChanged) {
		locationsPanel.refreshRevisions(rootChanged);
		advancedPanel.resetDefaults();
	}

	@NotNull
	@Override
	protected Control createContents(@NotNull final Composite parent) {
		final PanelBuilder panel = PanelBuilder.create(parent);
		// Must precede registerEditor below, because buildLayout creates the locations controls
		// and fileChooser that registration needs.
		buildLayout(panel.group("Basic"));
		advancedPanel.buildControl(panel.group("Advanced"));

		registerEditor(getEditorRegistry());

		// Two separate Settings2 instances: locations and file chooser bind to the first, the
		// advanced panel to the second, and each is applied right after its bindings.
		final Settings2 settings1 = Settings2.create();
		locationsPanel.applyLayout(settings1);
		fileChooser.bind(settings1);
		settings1.apply();

		final Settings2 settings2 = Settings2.create();
		advancedPanel.applySettings(settings2);
		settings2.apply();

		return panel.build();
	}

	@Override
	protected void commitState() {
		// advancedPanel.isIgnoreAncestry() is passed as buildPatchRequest's boolean argument; that
		// call also stores the URL pair in the history.
		patchResult = new PatchOptionsHolder(
			locationsPanel.buildPatchRequest(advancedPanel.isIgnoreAncestry(), advancedPanel.getDepth()),
			advancedPanel.getDiffOptions());
		patchFile = fileChooser.getPath();

		advancedPanel.updateOptions();
		// Storing the path in the preferences lets buildLayout prefill the chooser the next time
		// the dialog opens.
		getPatchOptions().setOutputFile(patchFile);
		super.commitState();
	}

	public PatchOptionsHolder getPatchResult() {
		return patchResult;
	}

	@Nullable
	public Path getPatchFile() {
		return patchFile;
	}

	private void buildLayout(final Composite parent) {
		final Composite ui = CompositeUtils.createComposite(parent);
		final Settings2 controls = Settings2.create();

		final Control locationsControl = locationsPanel.createControls(controls, ui);

		// allowFiles is false, so both selectors get both options; the store passed here is the
		// one getPatchOptions returns.
		locationsPanel.setLocations(fromLocation, toLocation, false, patchContext.getPreferences());

		fileChooser = CreatePatchDialog.createFileChooser(getContext(), ui);
		// Prefills from the last committed output file; a null value leaves the chooser as
		// created.
		final Path outputFile = getPatchOptions().getOutputFile();
		if (outputFile != null) {
			fileChooser.setPath(outputFile);
		}

		final GridLayoutHelper grid = GridLayoutHelper.create(ui);

		grid.addGap();

		grid.addGap();

		grid.add(locationsControl, grid.currentRow(), 0, 1, 3);

		grid.addGap();

		grid.add(fileChooser, grid.currentRow(), 0);
	}

	private void registerEditor(final EditorRegistry registry) {
		locationsPanel.registerEditor(registry);
		registry.registerCheckingEditor(fileChooser.getEditor(), this);
	}

	@NotNull
	private LastSourcesStore getPatchOptions() {
		// Fails through Preconditions.checkNotNull when the context has no preferences.
		return Preconditions.checkNotNull(patchContext.getPreferences());
	}
}
