/*
 * Builds the from and to URL selectors, each with a revision chooser, plus a history menu, and
 * turns the user's choice into a PatchRequest. createControls must run first because it creates
 * the selectors and choosers that setLocations, registerEditor, applyLayout and buildPatchRequest
 * use. buildPatchRequest records the chosen URLs in the LastSourcesStore passed to setLocations,
 * and the history menu lists those stored pairs as ComparePathsTask entries.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Controls UI for selecting two different locations or repository revisions.
 * <p>
 * Any validation is per default <b>not</b> added to <code>EditorRegistry</code>,
 * use {@link #validate()} to add this as needed.
 */
public final class LocationsPanel {
	/**
	 * Taken from the workspace model once at construction; it is the revision spec for both
	 * selectors and for each history entry.
	 */
	private final RepositoryConfiguration repositoryAccess;
	private final RepositoryContext context;
	private final RepositoryProvider settings;
	private final ActionContext2 actionContext;
	private HistoryGroup historyMenu;
	private Button historyButton;
	private BrowserPanel fromSelector;
	private RevisionChooser fromRevision;
	private BrowserPanel toSelector;
	private RevisionChooser toRevision;
	/**
	 * Null until setLocations is called; the history menu checks for that and shows "No Entry".
	 */
	private LastSourcesStore options;

	public LocationsPanel(final RepositoryContext context, final RepositoryProvider settings, final ActionContext2 actionContext) {
		this.context = context;
		this.settings = settings;
		this.actionContext = actionContext;
		repositoryAccess = context.getWorkspace().getModel();
	}

	/**
	 * Uses one node for both sides, so from and to start at the same location.
	 */
	public void loadLocations(final FileNode location, final boolean allowFiles, final LastSourcesStore store) {
		setLocations(location, location, allowFiles, store);
	}

	public void setLocations(@Nullable final FileNode fromTarget,
	                         @Nullable final FileNode toTarget,
	                         final boolean allowFiles,
	                         final LastSourcesStore store) {
		options = store;

		// Relies on createControls having created both selectors; a null target keeps the
		// selector's current location.
		fromSelector.setRevisionSpec(repositoryAccess);
		if (fromTarget != null) {
			fromSelector.setLocation(fromTarget.getUrl());
		}

		toSelector.setRevisionSpec(repositoryAccess);
		if (toTarget != null) {
			toSelector.setLocation(toTarget.getUrl());
		}

		// With allowFiles false both flags are true whatever the target is. With allowFiles true,
		// the first flag is true only for a DirectoryNode and the second only for a FileNode2, so
		// a null target gives false, false.
		fromSelector.setOptions(!allowFiles || fromTarget instanceof DirectoryNode, !allowFiles || fromTarget instanceof FileNode2);
		toSelector.setOptions(!allowFiles || toTarget instanceof DirectoryNode, !allowFiles || toTarget instanceof FileNode2);
	}

	public void registerEditor(final EditorRegistry registry) {
		fromRevision.registerCheckers(registry);
		toRevision.registerCheckers(registry);
		fromSelector.registerEditor(registry);
		toSelector.registerEditor(registry);
	}

	public Control createControls(final Settings2 controls, final Composite parent) {
		final Composite panel = CompositeUtils.createComposite(parent);

		fromSelector = new BrowserPanel(PatchLabels.getFromUrl(), panel, context, actionContext, true, true);
		final Control fromControl = fromSelector.createBrowseButton(panel);
		fromSelector.setRevisionSpec(repositoryAccess);

		fromRevision = RevisionBrowser2.openLogBrowser(PatchLabels.getRevisionLabel(), fromSelector, context, actionContext, panel, "from");

		toSelector = new BrowserPanel(PatchLabels.getToUrl(), panel, context, actionContext, true, true);
		final Control toControl = toSelector.createBrowseButton(panel);
		toSelector.setRevisionSpec(repositoryAccess);

		toRevision = createToRevision(toSelector, settings, actionContext, panel);

		historyMenu = new HistoryGroup("History");
		// Runs whenever the menu is filled: it adds one task for each stored pair where
		// ComparePathsTask.create returns non-null. It falls back to a "No Entry" label when
		// nothing was added, including while no store is set.
		historyMenu.setMenuContributor((MenuContributor) menu -> {
			if (options != null) {
				for (final LocationPair location : (java.util.List<LocationPair>) options.getSources()) {
					final ComparePathsTask compareTask = ComparePathsTask.create(location, fromSelector, toSelector, repositoryAccess);
					if (compareTask != null) {
						menu.add(compareTask);
					}
				}
			}

			if (menu.isEmpty()) {
				menu.addLabel("No Entry");
			}
		});
		historyButton = historyMenu.createControl(panel);

		final GridLayoutHelper layout = GridLayoutHelper.create(panel);
		// Captions, a gap and the growing URL fields (columns 0 to 2), the browse buttons (4) and
		// History (6).
		layout.setDefaultColumns();
		layout.addColumnGap();
		layout.addColumn();
		layout.addColumnGap();

		// The first row holds the from path, its browse button and History, then the from-revision
		// row; after a large gap, the to side repeats this without History.
		layout.add(fromSelector.getPathInput(), layout.currentRow(), 0);
		layout.add(fromControl, layout.currentRow(), 4);
		layout.add(historyButton, layout.currentRow(), 6);
		layout.addGap();
		layout.add(fromRevision, layout.currentRow(), 0, 1, 3);
		layout.addLargeGap();

		layout.add(toSelector.getPathInput(), layout.currentRow(), 0);
		layout.add(toControl, layout.currentRow(), 4);
		layout.addGap();
		layout.add(toRevision, layout.currentRow(), 0, 1, 3);

		return panel;
	}

	/**
	 * Only binds the four widgets to the given settings; the caller applies them afterwards.
	 */
	public void applyLayout(final Settings2 settings) {
		fromSelector.bindTo(settings);
		fromRevision.applyState(settings);
		toSelector.bindTo(settings);
		toRevision.applyState(settings);
	}

	public PatchRequest buildPatchRequest(final boolean recursive, final Depth3 depth) {
		// Both selectors must resolve to a target with a URL, or Preconditions.checkNotNull fails;
		// the revisions are boxed Longs taken as they are from the choosers.
		final PegRevision fromNode = Preconditions.checkNotNull(fromSelector.findTarget(false));
		final PegRevision toNode = Preconditions.checkNotNull(toSelector.findTarget(false));

		final SvnUrl fromUrl = Preconditions.checkNotNull(fromNode.getUrl());
		final Long fromRev = fromRevision.getRevision();

		final SvnUrl toUrl = Preconditions.checkNotNull(toNode.getUrl());
		final Long toRev = toRevision.getRevision();

		final LocationPair location = new LocationPair(fromUrl, toUrl);
		// Each successful build adds the URL pair to the history store from setLocations, so it
		// appears in the history menu next time.
		options.addSource(location);

		return new PatchRequest(fromUrl, fromRev, toUrl, toRev, depth, recursive);
	}

	/**
	 * A false argument changes nothing; only a root change clears both revision choosers.
	 */
	public void refreshRevisions(final boolean rootChanged) {
		if (rootChanged) {
			fromRevision.reset();
			toRevision.reset();
		}
	}

	/**
	 * Passes silently when either target is unresolved, the URLs differ or the revisions differ.
	 * Objects.equals treats two null revisions as equal, so the same URL with no revision on
	 * either side is rejected.
	 */
	public void validate() throws ValidationException {
		final PegRevision fromNode = fromSelector.findTarget(false);
		final PegRevision toNode = toSelector.findTarget(false);
		if (fromNode == null || toNode == null) {
			return;
		}

		if (!Objects.equals(fromNode.getUrl(), toNode.getUrl())) {
			return;
		}

		if (!Objects.equals(fromRevision.getRevision(), toRevision.getRevision())) {
			return;
		}

		throw new ValidationException("Please provide different source and target path and revision.");
	}

	/**
	 * The to-revision chooser uses a stream collector instead of the log browser used for the from
	 * side. Its formatter is a NotifyAdapter over the repository's layout store when settings has
	 * a repository, otherwise RevisionFormatter.INSTANCE. RevisionBinder links the chooser to the
	 * to path input.
	 */
	private RevisionChooser createToRevision(final BrowserPanel pathInput, final RepositoryProvider settings, final ActionContext2 actionContext, final Composite parent) {
		final LayoutProvider context = settings.getRepository();
		final DepthFilter nameFormat = context != null ? new NotifyAdapter(context.getLayoutStore()) : RevisionFormatter.INSTANCE;

		final RevisionBrowser2 collector = RevisionBrowser2.createStreamCollector(new SessionAdapter(this, pathInput, context, nameFormat, this.context), this.context, actionContext, null);
		final RevisionChooser chooser = RevisionChooser.create(PatchLabels.getTargetRevisionLabel(), collector, parent, "to");
		RevisionBinder.bind(new CacheAdapter(chooser), new RevisionModelAdapter(pathInput, pathInput.getPathInput()), true);
		return chooser;
	}
}
