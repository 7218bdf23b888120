/*
 * Holds the state behind one repository browser. It owns the RepositoryBrowser session, builds SVN
 * environments from the context's credentials store, and routes every background task through a
 * ModelCallbackAdapter around the caller's SelectionHandler2. The revision lives on the session's
 * current Selection, so revision reads and writes do nothing without one. Loading a request or
 * changing the revision refreshes the tree, then reports the selected URL and revision to the
 * single registered listener.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryBrowserModel implements SvnEnvironmentFactory, CommandEnvironmentProvider
{
	/**
	 * Creates a model without repository info, so environments are built with a null
	 * DefaultSettings.
	 */
	public static RepositoryBrowserModel create(@NotNull SelectionHandler2 callback, @NotNull RepositoryContext context, @NotNull ActionContext2 preferences)
	{
		return new RepositoryBrowserModel(callback, context, false, null, preferences);
	}

	public static RepositoryBrowserModel createWithLocation(@NotNull SelectionHandler2 callback, @NotNull RepositoryContext context, DefaultSettings repositoryInfo, @NotNull ActionContext2 preferences)
	{
		return new RepositoryBrowserModel(callback, context, true, repositoryInfo, preferences);
	}

	private final RepositoryContext context;
	private final DefaultSettings repositoryInfo;
	private final ActionContext2 preferences;
	final RepositoryBrowser session;
	private final ResultSink commandRunner;
	private BrowserSelectionListener listener;

	/**
	 * The adapter is created first because the session receives it as its command runner; withInfo
	 * is passed straight to the session.
	 */
	private RepositoryBrowserModel(@NotNull SelectionHandler2 callback, @NotNull RepositoryContext context, boolean withInfo, @Nullable DefaultSettings repositoryInfo, @NotNull ActionContext2 preferences)
	{
		this.context = context;
		this.repositoryInfo = repositoryInfo;
		this.preferences = preferences;
		commandRunner = new ModelCallbackAdapter(this, callback);
		session = new RepositoryBrowser(commandRunner, this,
		                                context.getWorkspace().getModel(),
		                                context.getRepositoryRoot(), context.getLogService(),
		                                withInfo, preferences, context.getNotifier(), context.getEventQueue());
	}

	@Override
	@NotNull
	public SvnContext createSvnEnvironment()
	{
		return context.getCredentialsStore().createEnvironment(repositoryInfo, preferences, context.getContextFactory(), context.getEventQueue(), context.getContextFactory().getOfflineMode());
	}

	@Override
	public SvnContext createCommandEnvironment()
	{
		// Builds the same environment as createSvnEnvironment.
		return context.getCredentialsStore().createEnvironment(repositoryInfo, preferences, context.getContextFactory(), context.getEventQueue(), context.getContextFactory().getOfflineMode());
	}

	public ResultSink getCommandRunner()
	{
		return commandRunner;
	}

	public void setListener(BrowserSelectionListener listener)
	{
		this.listener = listener;
	}

	public RepositoryContext getContext()
	{
		return context;
	}

	@Nullable
	public Long getRevision()
	{
		Selection selection = session.getSelection();
		return selection != null ? selection.getRevision() : null;
	}

	public void setRevision(Long revision)
	{
		Selection selection = session.getSelection();
		if (selection == null)
			return;

		// Objects.equals compares null revisions safely. An unchanged revision skips the refresh,
		// the re-collection and the notification.
		if (!Objects.equals(selection.getRevision(), revision))
		{
			selection.setRevision(revision);
			session.getTreeRefresher().refresh();
			// Submits a SelectionCollector through the command runner with a newly created
			// environment.
			installCommandRunner();
			notifyListener();
		}
	}

	@Nullable
	public SvnUrl getSelectedEntry()
	{
		return session.getSelectedUrl();
	}

	public RepositoryBrowser getSession()
	{
		return session;
	}

	public void setShowFiles(boolean z)
	{
		session.setAutoUpdate(z);
	}

	@NotNull
	public ActionContext2 getPreferences()
	{
		return preferences;
	}

	@Nullable
	public SvnUrl getActiveEntry()
	{
		Selection selection = session.getSelection();
		return selection != null ? selection.getUrl() : null;
	}

	@Nullable
	public String getRepositoryUrl()
	{
		// Returns the workspace model's text file encoding, which may be null.
		return context.getWorkspace().getModel().getTextFileEncoding();
	}


	public void setRepositoryUrl(@Nullable String url)
	{
		context.getWorkspace().getModel().setTextFileEncoding(url);
		if (getActiveEntry() == null)
			return;
	}

	public EncodingPreference createRepositoryLocator()
	{
		// Starts from the platform default encoding, then applies the workspace encoding from
		// getRepositoryUrl.
		EncodingPreference locator = new EncodingPreference(Environment.getDefaultEncoding());
		locator.setEncoding(getRepositoryUrl());
		return locator;
	}

	public void notifyChange()
	{
		// The factory may return null, in which case sorting and filtering stay as they are;
		// otherwise one handler fills all three roles.
		TreeDragDropHandler handler = TreeDragDropHandler.create(this);
		if (handler != null)
			session.setSortAndFilter(handler, handler, handler);
	}

	public void loadRequest(@NotNull LocationRevision request, @Nullable Long revision)
	{
		// The selection's revision comes from the request, while the revision parameter is passed
		// only to submitLoad.
		Long revision2 = request.getRevision();
		try
		{
			Selection selection = Selection.create(request.getLocation());
			session.setSelection(selection);
			Selection selection2 = session.getSelection();
			// When setSelection leaves no selection, the method returns early. The finally block
			// still refreshes the tree, but the listener is not notified.
			if (selection2 == null)
				return;
			selection2.setRevision(revision2);
			// Loads the request URL with no extra paths through the same command runner as every
			// other task.
			session.submitLoad(request.getUrl(), Collections.<FileKey>emptyList(), revision, commandRunner);
		}
		finally
		{
			session.getTreeRefresher().refresh();
		}
		notifyListener();
	}

	public void installCommandRunner()
	{
		commandRunner.submit(new SelectionCollector(session, createSvnEnvironment(), preferences));
	}

	/**
	 * Wraps a task so that, once it has run with a selection present, the tree is reset or
	 * reloaded on the UI side. Without a selection, the task's result is dropped and null is
	 * returned.
	 */
	public Task wrapOperation(final Task task, final FileKey path, final FileKey... paths)
	{
		return (u, r) ->
		{
			TaskResult result = task.run(u, r);
			if (session.getSelection() == null)
				return null;

			// afterwards either fall back to the latest revision or reload the given paths
			ApplicationContext.runLater(() ->
			{
				// A fixed revision is cleared through setRevision, which itself refreshes,
				// re-collects and notifies. Otherwise the given path and paths are reloaded.
				if (getRevision() != null)
				{
					setRevision(null);
				}
				else
					session.submitLoad(path, Arrays.asList(paths), null, commandRunner);
				session.getTreeRefresher().refresh();
			}, session.getTreeControl());
			return result;
		};
	}

	public boolean isBusy()
	{
		// Returns the session's disposed state.
		return session.isDisposed();
	}

	private void notifyListener()
	{
		// The listener may be unset. It receives the session's selected URL, not the active entry.
		if (listener != null)
			listener.onSelectionChanged(getSelectedEntry(), getRevision());
	}
}
