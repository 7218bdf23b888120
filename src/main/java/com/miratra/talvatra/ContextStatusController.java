package com.miratra.talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.ApplicationContext;
import talvatra.AntialiasUtil;
import talvatra.Edition;
import talvatra.Host;
import talvatra.LicenseCheck;
import talvatra.LicenseData;
import talvatra.LocationInfo;
import talvatra.LocationKind;
import talvatra.LocationMapping;
import talvatra.NodeIndex;
import talvatra.Platform;
import talvatra.Project2;
import talvatra.ProjectsConfig;
import talvatra.ProjectsListener;
import talvatra.RepositoryRoot;
import talvatra.ResolveStep;
import talvatra.ScanState;
import talvatra.SelectionModel2;
import talvatra.StatusSink;
import talvatra.SvnTreeController;
import talvatra.SvnUrl;
import talvatra.TagBranchLayout;
import talvatra.WorkingCopyModel;
import talvatra.ComponentFrame;

/**
 * Keeps the window title and the project listeners in step with the selected project and
 * repository root.
 */
final class ContextStatusController implements StatusSink {

	private final ComponentFrame host;
	private final SelectionModel2 selectionSource;
	private final SvnTreeController executor;
	private final ChangesViewModel refresher;
	private final NodeIndex statusProvider;
	private final List listeners;
	private final ProjectsListener contextListener;
	private final ProjectsConfig contextObservable;
	private final LicenseData displayModel;
	private final Host rootSource;

	private RepositoryRoot currentRoot;

	public ContextStatusController(ComponentFrame host, SelectionModel2 selectionSource, SvnTreeController executor,
								   ChangesViewModel refresher, @NotNull NodeIndex statusProvider, ProjectsConfig contextObservable,
								   @NotNull LicenseData displayModel, Host rootSource) {
		this.listeners = new ArrayList();

		this.host = host;
		this.selectionSource = selectionSource;
		this.executor = executor;
		this.refresher = refresher;
		this.contextObservable = contextObservable;
		this.statusProvider = statusProvider;
        this.displayModel = displayModel;
		this.rootSource = rootSource;

		this.contextListener = new ContextListener(this, selectionSource, executor);
		contextObservable.addListener(this.contextListener);
	}

	@Override
	@Nullable
	public String getProjectName() {
		final Project2 context = this.selectionSource.getSelectedWorkingCopy();
		return (context != null) ? context.getName() : null;
	}

	@Override
	public ScanState getSelection() {
		// Starts with an empty selection, which is returned if the UI thread does not set the
		// result.
		final ScanState[] result = new ScanState[] {new ScanState(Collections.emptyList())};
		ApplicationContext.syncExec(() -> result[0] = this.executor.getSelectedNodes(), this.executor.getTreeController());
		return result[0];
	}

	@Override
	public void rootChanged(@Nullable RepositoryRoot root) {
		// The title is refreshed before currentRoot changes, so for a non-null root it still shows
		// the previous root's location.
		refreshStatus();
		if (root == null) {
			this.currentRoot = null;
			return;
		}

		ApplicationContext.syncExec(() -> {
			// Skips the update if the root changed again before this ran on the UI thread.
			if (this.rootSource.getRoot() != root) {
				return;
			}
			this.refresher.invalidate();

			// The layout is reset only when the root really changed, and on Windows only if
			// antialiasing is on.
			if (this.currentRoot != root && (!Platform.isWindows() || AntialiasUtil.isEnabled(this.host.getShell()))) {
				this.executor.getTreeController().resetLayout();
			}

			this.currentRoot = root;
			// Iterates over a copy so listeners can add or remove themselves during notification.
			for (Iterator i = new ArrayList(this.listeners).iterator(); i.hasNext(); ) {
				ProjectEventListener pl = (ProjectEventListener) i.next();
				pl.onChanged(root);
			}
		}, this.executor.getTreeController());
	}

	@Override
	public void rootChanged(RepositoryRoot root, ResolveStep resolveStep) {
		ApplicationContext.syncExec(() -> {
			for (Iterator i = new ArrayList(this.listeners).iterator(); i.hasNext(); ) {
				ProjectEventListener pl = (ProjectEventListener) i.next();
				pl.onChangedWith(root, resolveStep);
			}
		}, this.host);
	}

	@Override
	public Edition getEdition() {
		// The edition the license grants.
		return new Edition() {
			@Override
			public boolean isAvailable() {
				return displayModel.hasAdvancedFeatures();
			}

			@Override
			public String getName() {
				return displayModel.getEditionName(true);
			}
		};
	}

	@Override
	public void addListener(ProjectEventListener listener) {
		// The listener list is not synchronized, so it is changed only on the UI thread.
		ApplicationContext.assertUiThread();
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(ProjectEventListener listener) {
		ApplicationContext.assertUiThread();
		this.listeners.remove(listener);
	}

	public void unregisterListener() {
		this.contextObservable.removeListener(this.contextListener);
	}

	public void refreshStatus() {
		final Project2 context = this.selectionSource.getSelectedWorkingCopy();

		final StringBuilder builder = new StringBuilder();
		if (context != null) {
			builder.append(context.getName());
			builder.append(" - ");
			String statusText = describeFirstStatus();
			if (statusText != null) {
				builder.append(statusText);
				builder.append(" - ");
			}
		}

		builder.append(LicenseCheck.getLicenseDescription(this.displayModel));

		// The title is set asynchronously on the UI thread, since refreshStatus may run on other
		// threads.
		ApplicationContext.runLater(() -> this.host.setTitle(builder.toString()), this.host);
	}

	@Nullable
	private String describeFirstStatus() {
		if (this.currentRoot == null) {
			return null;
		}

		Iterable wcs = this.currentRoot.getWorkingCopies();
		if (wcs == null) {
			return null;
		}

		List workingCopyModels = new ArrayList();
		wcs.forEach(workingCopyModels::add);
		if (workingCopyModels.size() < 1) {
			return null;
		}
		SvnUrl url = ((WorkingCopyModel) workingCopyModels.iterator().next()).getRepositoryState();
		if (url == null) {
			return null;
		}

		TagBranchLayout layout = this.statusProvider.findLayout(url, true);
		if (layout == null) {
			return null;
		}

		LocationMapping matcher = layout.getMatcher();
		if (matcher == null) {
			return null;
		}

		LocationInfo description = matcher.findLocation(url);
		if (description != null && description.getKind() != LocationKind.NONE) {
			return LocationInfo.summarize(description);
		}

		return null;
	}
}
