/*
 * Opens and runs the revision graph window. show resolves the branch layout matcher for the source
 * path, builds a RevisionGraph from the session, settings and color lookup, and opens a dialog on
 * it. The dialog keeps a BranchSelection over the graph's revision tree, and its changes set the
 * graph's hidden items. The RevisionGraphView is created when a shell is attached. Attaching the
 * frame re-applies the branch selection; opening registers for settings changes, which repaint the
 * graph. Detaching calls setTitle on the graph, unregisters the listener and disposes the view.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionGraphDialog extends RevisionBrowser implements SettingsChangeListener {
	public static void show(boolean showMerged, @NotNull RevisionRangeSelection source, @NotNull SvnUrl repoRoot, @NotNull RevisionGraphNode parentDialog, @NotNull LogSession2 model, @NotNull UiStateConfig settings, @Nullable WorkingCopyRoot workingRoot) {
		if (source == null) {
			throwNull(0);
		}

		if (repoRoot == null) {
			throwNull(1);
		}

		if (parentDialog == null) {
			throwNull(2);
		}

		if (model == null) {
			throwNull(3);
		}

		if (settings == null) {
			throwNull(4);
		}

		NodeIndex info = model.getRepositoryInfo();
		// Missing repository info or no matching layout leaves the matcher null, and the graph is
		// built without one.
		TagBranchLayout layout = info != null ? info.findLayout(source.getSource().getPath(), true) : null;
		LocationMapping matcher = layout != null ? layout.getMatcher() : null;
		LogEnvironment logEnvironment = model.getEnvironment();
		ViewAndFilterSettings projectSettings = logEnvironment.getPathMapping();
		FrameBuilder frameDef = model.getFetcher().createFrame("revisionGraph");
		ColorLookup colorLookup = new ColorLookup(model.getLocation().getColorPalette());
		// The graph gets the parent node, matcher, peg revision, source, repository root, auth
		// provider, path mapping, settings and colors in one step.
		RevisionGraph graphModel = new RevisionGraph(parentDialog, matcher, source.getPegRevision(), source.getSource(), repoRoot, logEnvironment.getAuthProvider(), projectSettings, settings, colorLookup);
		(new RevisionGraphDialog(showMerged, graphModel, source, model, settings, workingRoot, frameDef)).open();
	}

	private RevisionGraphDialog(boolean showMerged, @NotNull RevisionGraph graphModel, @NotNull RevisionRangeSelection request, @NotNull LogSession2 workspace, @NotNull UiStateConfig settings, @Nullable WorkingCopyRoot workingRoot, @NotNull FrameBuilder frame) {
		super(request, graphModel, workspace, settings.getRevisionGraphFrame(), workingRoot, frame);
		if (graphModel == null) {
			throwNull(5);
		}

		if (request == null) {
			throwNull(6);
		}

		if (workspace == null) {
			throwNull(7);
		}

		if (settings == null) {
			throwNull(8);
		}

		if (frame == null) {
			throwNull(9);
		}

		this.showMerged = showMerged;
		this.graphModel = graphModel;
		this.request = request;
		this.workspace = workspace;
		this.settings = settings.getBounds();
		this.formatter = workspace.supplyLogMessageFormatter();
		this.branchTree = new BranchSelection(graphModel.getRevisionTree());
		// The initial selection, the tree's root node alone, is set before the listener is added,
		// so it does not call restoreLayout.
		this.branchTree.setSelection(BranchGroup.of(graphModel.getRevisionTree().getRootNode()));
		this.branchTree.addListener(paRevision -> RevisionGraphDialog.this.restoreLayout());
		// graphState wraps the same selection and all tree nodes; addPanels later turns it into
		// the branches tab.
		this.graphState = new BranchGroups(this.branchTree, graphModel.getRevisionTree().getNodes());
		this.setTitle(RevisionGraphLabels.getWindowTitle(workspace.getRepositoryLocation().formatLabel(request.getSource().getPath())));
		this.repository2 = workspace.getEnvironment();
		// This listener refreshes the controller on every graph revision change or refresh.
		graphModel.addListener(new RevisionGraphSelectionListener(this));
	}

	@Override
	protected void detachShell(@NotNull Shell activeShell) {
		this.view.setFrameState(this.getFrame());
	}

	public SvnUrl toSelection(GraphRevision revision) {
		// The revision argument is ignored: a compact view yields the source path, otherwise the
		// request's peg revision.
		return this.view.isCompact() ? this.request.getSource().getPath() : this.request.getPegRevision();
	}

	@Override
	protected void attachShell(@NotNull Shell parentShell) {
		PropertyService settingsRegistry = this.repository2.getServiceLocator().getPropertyService();
		// A new view is built on each attach from the controller, frame, executor sink and context
		// of the current shell.
		this.view = new RevisionGraphView(this.showMerged, this.getController(), this.workspace, this.graphModel, this, settingsRegistry, this.repository2.getTransactionUiState(), this.getFrame(), this.getExecutorSink(), this.getContext(), this.settings);
		this.view.init();
		// The view listens to the graph as well as the selection listener added in the
		// constructor.
		this.graphModel.addListener(this.view.getListener());
		this.getLogModel().setSortOrder(this.view.getPanels(), this.view.getDetails());
	}

	@Override
	protected Control createContent(@NotNull Shell shell) {
		if (shell == null) {
			throwNull(10);
		}

		return this.view.createControl(shell);
	}

	@Override
	public List collectEntries(boolean collectFiles, boolean collectMerged) {
		// Revisions are returned when collectFiles and showMerged are both true, or when
		// collectMerged is true and showMerged is false. Example with showMerged false: (true,
		// false) returns an empty list, while (false, true) returns the graph's revisions.
		if (!collectFiles || !this.showMerged) {
			if (!collectMerged || this.showMerged) {
				return Collections.emptyList();
			}
		}

		return this.graphModel.getRevisions();
	}

	@Override
	public boolean isCollapsible() {
		return this.showMerged;
	}

	@Override
	public void settingsChanged() {
		this.graphModel.repaint();
	}

	@Override
	protected LogListener createListener(@NotNull LogDetailsPanel panel) {
		if (panel == null) {
			throwNull(11);
		}

		return new RevisionDetailsListener(this, panel);
	}

	@Override
	protected void openIn(Shell shell) {
		super.openIn(shell);
		// The status bar exists once the layout has been applied in super.openIn.
		this.view.setStatusBar(this.getStatusBar());
		// Added here and removed in detachFrame, so settingsChanged repaints the graph only
		// between those two points.
		this.repository2.getSettingsChangeRegistry().addListener(this);
	}

	@Override
	protected void attachFrame() {
		super.attachFrame();
		// Re-applies the selected branches as hidden graph items each time the frame is attached.
		this.restoreLayout();
	}

	@Override
	protected void detachFrame() {
		this.graphModel.setTitle();
		this.repository2.getSettingsChangeRegistry().removeListener(this);
		this.view.dispose();
		// Graph, listener and view cleanup all happen before the inherited detach.
		super.detachFrame();
	}

	@Override
	protected void defineColumns(LayoutSpec layoutSpec) {
		// The branches view is registered before the inherited views are defined.
		layoutSpec.addView("branches", 1, 4, true);
		super.defineColumns(layoutSpec);
	}

	@Override
	protected void addPanels(PanelContainer tabs, ViewModeProvider viewModeProvider) {
		super.addPanels(tabs, viewModeProvider);
		// The branches tab is added after the inherited panels.
		tabs.add(this.graphState.createTab(viewModeProvider));
	}

	@Override
	public SvnUrl findRevision(RevisionRangeProvider provider) {
		return this.toSelection((GraphRevision) provider);
	}

	private void restoreLayout() {
		// Every branch node selected in the tree is passed to the graph as a hidden item.
		this.graphModel.setHiddenItems(this.branchTree.getSelectedNodes());
	}

	void fillDetails(@Nullable GraphRevision revision, @NotNull LogDetailsPanel panel) {
		if (panel == null) {
			throwNull(12);
		}

		// A null revision clears the panel instead of showing details.
		if (revision == null) {
			panel.clear();
		} else {
			panel.showMessage(revision.getEntry().getMessage(), revision.getRepoUrl(), this.formatter);
			SvnEntry entry = revision.getEntry();
			DateFormat dateFormat = this.workspace.getEnvironment().getDateFormats().getDateFormat();
			// LinkedHashMap keeps the rows in insertion order: Revision, Date, State, Branch,
			// Author.
			Map values = new LinkedHashMap<>();
			values.put("Revision", String.valueOf(entry.getRevision()));
			Date date = entry.getDate();
			// A missing date shows ?, and a null author below becomes an empty string.
			values.put("Date", date != null ? dateFormat.format(date) : "?");
			values.put("State", getStateLabel(revision));
			values.put("Branch", revision.getBranch().getName());
			values.put("Author", StringUtil.nullToEmpty(entry.getAuthor()));
			panel.showPaths(values);
			// The extra message is written by the graph's tooltip writer for this same revision.
			panel.showExtraMessage(writer -> RevisionGraphDialog.this.graphModel.writeTooltip(revision, writer));
		}
	}

	@NotNull
	private static String getStateLabel(@NotNull GraphRevision revision) {
		if (revision == null) {
			throwNull(13);
		}

		// Flags are tested in priority order: last, then copy, then selected. A revision that is
		// both copied and last shows Removed; one with no flag set shows Added.
		return revision.isLast() ? "Removed" : (revision.isCopy() ? "Copied" : (revision.isSelected() ? "Changed" : "Added"));
	}

	/**
	 * Maps each check to the argument position it guards. Checks 0 and 5 report 1, 1 and 6 report
	 * 2, 2 and 7 report 3, 3 and 8 report 4, 4 reports 5 and 9 reports 6. Checks 10, 11 and 13
	 * report 0, and 12 falls to the default 1.
	 */
	private static void throwNull(int index) {
		Object[] args = new Object[1];
		switch (index) {
			case 1:
			case 6:
				args[0] = "2";
				break;
			case 2:
			case 7:
				args[0] = "3";
				break;
			case 3:
			case 8:
				args[0] = "4";
				break;
			case 4:
				args[0] = "5";
				break;
			case 9:
				args[0] = "6";
				break;
			case 10:
			case 11:
			case 13:
				args[0] = "0";
				break;
			default:
				args[0] = "1";
				break;
		}

		String message = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(message);
	}

	final RevisionGraph graphModel;
	private final RevisionRangeSelection request;
	private final LogSession2 workspace;
	/**
	 * Holds the bounds taken from the settings, not the settings object, and passes them to the
	 * view on attach.
	 */
	@NotNull
	private final Selection3 settings;
	private final boolean showMerged;
	private final LogMessageFormatter formatter;
	/**
	 * Assigned in attachShell; null before that.
	 */
	private RevisionGraphView view;
	private final BranchGroups graphState;
	private final BranchSelection branchTree;
	private final LogEnvironment repository2;
}
