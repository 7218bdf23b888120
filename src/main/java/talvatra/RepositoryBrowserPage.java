package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Repository chooser.
 */
public final class RepositoryBrowserPage extends BaseDialog {

	private final ModelProvider profile;
	private RepositoryLocationEditor browser;
	private PegRevision selection;

	/**
	 * Creates a new repository select dialog.
	 *  @param provider provider for current repository
	 * @param context UI context
	 */
	public RepositoryBrowserPage(@NotNull final ModelProvider provider, @NotNull ActionContext2 context) {
		// Uses the same numeric style and base class setup as RepositorySetupPage.
		super(268437616, "suRepositoryBrowserOpenProfile", BrowserStrings.getTitle(), BrowserStrings2.selectRepositoryText(), context);
		this.profile = provider;
		setTitle(BrowserStrings2.browseRepositoryTitle());
		getDescriptionLabel().setText(BrowserStrings2.selectRepositoryHint());
	}

	/**
	 * Create control.
	 *
	 * @param parent parent
	 * @return control
	 */
	@Override
	@NotNull
	protected Control createDialogArea(@NotNull Composite parent) {
		final Composite root = CompositeUtils.createComposite(parent);

		final RepositoryConfiguration config = profile.getModel();
		browser = new RepositoryLocationEditor(UiLabels.getRepositoryTitle(), root, true);
		// Offers the configured repository aliases to the location field.
		browser.setAliases(config);
		// Registers the location editor with the dialog's editor registry so that it takes part in
		// validation.
		setFilter(getEditorRegistry());
		browser.setSource(changeListener);

		SingleControlLayout.create(root).setControl(browser.getRepoField());

		return root;
	}

	@Override
	protected void onShow() {
		// Refreshes the location field each time the dialog is activated.
		browser.refresh();
	}

	/**
	 * Action to process when dialog is closed with [OK].
	 */
	@Override
	protected void onOk() {
		// The selection is read before the base onOk closes the dialog, while the editor is still
		// available.
		selection = browser.getRevisionSpec();
		super.onOk();
	}

	/**
	 * Return the repository file URL and revision.
	 *
	 * @return URL and revision
	 */
	@NotNull
	public PegRevision getSelection() {
		// This is null until the dialog has been confirmed with OK, despite the NotNull
		// annotation.
		return selection;
	}

	private void setFilter(EditorRegistry editorRegistry) {
		browser.registerWith(editorRegistry);
	}

}
