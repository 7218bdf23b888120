/*
 * Turns working-copy operation results and notifications into batched model refreshes. The
 * constructor registers a ModelRefreshListener on source, and dispose removes it. onOperationEnd
 * stores each result in pendingChanges and calls schedule(), which leads to execute and then
 * refreshNow. refreshNow runs doRefresh only when nothing is suspended, shouldRefresh() holds and
 * source is alive. Plain batches must first reach 200 pending entries. The flags and suspendDepth
 * are guarded by this object's monitor, and pendingChanges by its own monitor.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractRefreshingModel extends DelayedJob implements OperationListener {
	private static final Logger2 LOG = LoggerFactory.getLogger("sc.vcs.model.refresh");
	/**
	 * Maps each WorkingCopyModel to an inner map from target key to ItemGroup, so a later result
	 * for the same key replaces the earlier one.
	 */
	private final Map pendingChanges;
	private final ListenerRegistry source;
	private final ModelListener listener;
	private boolean disposed;
	/**
	 * Set by requestFullRefresh. refreshNow passes it on to doRefresh as the allowLargeChanges
	 * value.
	 */
	private boolean refreshPending;
	/**
	 * Only turns execute's refresh into a path-change refresh; its value is not passed on to
	 * doRefresh.
	 */
	private boolean refreshRequested;
	/**
	 * Nesting count of setSuspended calls. While it is above zero, refreshNow returns without
	 * doing anything.
	 */
	private int suspendDepth;

	protected abstract boolean shouldRefresh();

	protected abstract void doRefresh(Map changedPaths, boolean pathChange, boolean refreshRequested, @Nullable ResolveStep change);

	protected AbstractRefreshingModel(@org.jetbrains.annotations.NotNull ListenerRegistry source) {
		super(100, false, source);
		pendingChanges = new HashMap();
		this.source = source;

		listener = new ModelRefreshListener(this);

		source.addListener(listener);
	}

	@Override
	protected final void execute() {
		if (disposed) {
			return;
		}

		// If either flag is set the 200-entry threshold is bypassed. With neither set, the queued
		// changes must reach it.
		refreshNow(refreshPending || refreshRequested, null);
	}

	@Override
	public final void onOperationBegin(@org.jetbrains.annotations.NotNull WorkingCopyModel operation) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onOperationEnd(@org.jetbrains.annotations.NotNull OperationEvent e) {
		if (disposed) {
			return;
		}

		synchronized (pendingChanges) {
			WorkingCopyModel model = e.getOperation();

			Map changes = (Map) pendingChanges.get(model);
			// The first result for a model creates that model's inner map.
			if (changes == null) {
				changes = new HashMap();
				pendingChanges.put(model, changes);
			}

			List results = e.getResults();
			for (ItemGroup groupData : (List<ItemGroup>) results) {
				// If two results carry the same target key, only the later ItemGroup is kept.
				changes.put(groupData.getTarget().getKey(), groupData);
			}
		}

		schedule();
	}

	@Override
	public void onNotification(@org.jetbrains.annotations.NotNull WorkingCopyModel stopMessages, @org.jetbrains.annotations.NotNull ResolveStep requestInfo) {
		if (disposed) {
			return;
		}

		final long start = System.currentTimeMillis();

		// The refresh is deferred to ApplicationContext.runLater. Passing requestInfo as the
		// change also skips the threshold check.
		ApplicationContext.runLater(() -> {
			final long innerStart = System.currentTimeMillis();

			try {
				// The source can be disposed before the deferred task runs, so it is checked again
				// here.
				if (source.isDisposed()) {
					return;
				}

				refreshNow(true, requestInfo);
			} finally {
				final long innerEnd = System.currentTimeMillis();
				if (AbstractRefreshingModel.LOG.isDebugEnabled()) {
					AbstractRefreshingModel.LOG.debug("QSwt.runInSwtThread (inner) took " + (innerEnd - innerStart) + "ms");
				}
			}
		});
		final long end = System.currentTimeMillis();
		if (AbstractRefreshingModel.LOG.isDebugEnabled()) {
			AbstractRefreshingModel.LOG.debug("QSwt.runInSwtThread (outer) took " + (end - start) + "ms");
		}
	}

	public final void requestFullRefresh(@org.jetbrains.annotations.NotNull HasRevision month) {
		if (disposed) {
			return;
		}

		synchronized (this) {
			refreshPending = true;
		}
		schedule();
	}

	public final void markRefreshRequested() {
		if (disposed) {
			return;
		}

		synchronized (this) {
			refreshRequested = true;
		}
		schedule();
	}

	public final void dispose() {
		// Must run on the UI thread. Queued or later execute calls and notifications also check
		// disposed and return.
		ApplicationContext.assertUiThread();
		cancel();

		disposed = true;

		source.removeListener(listener);
	}

	private synchronized void setSuspended(boolean suspend) {
		if (suspend) {
			// A nested suspend must not overflow the counter.
			Preconditions.check(suspendDepth < Integer.MAX_VALUE);
			suspendDepth++;
		} else {
			// Resuming more often than suspending fails this check.
			Preconditions.check(suspendDepth > 0);
			suspendDepth--;
			if (suspendDepth == 0) {
				// The outermost resume refreshes at once with pathChange true. This runs inside
				// this synchronized method, so doRefresh holds the monitor.
				refreshNow(true, null);
			}
		}
	}

	private void refreshNow(boolean pathChange, @Nullable ResolveStep change) {
		boolean allowLargeChanges;

		synchronized (this) {
			if (suspendDepth > 0) {
				return;
			}

			// Both flags are cleared before the shouldRefresh and disposal checks, so a refresh
			// skipped there does not keep the request.
			allowLargeChanges = refreshPending;
			refreshPending = false;
			refreshRequested = false;
		}

		if (!shouldRefresh() || source.isDisposed()) {
			return;
		}

		// Without an explicit request, refresh only once enough changes have piled up.
		if (!pathChange && change == null) {
			synchronized (pendingChanges) {
				int totalChanges = 0;
				for (Object o1 : pendingChanges.keySet()) {
					WorkingCopyModel model = (WorkingCopyModel) o1;

					Map changes = (Map) pendingChanges.get(model);
					totalChanges += changes.size();
				}

				// Example: 150 entries for one model plus 60 for another gives 210, and the
				// refresh proceeds. A total of 199 returns here.
				if (totalChanges < 200) {
					return;
				}
			}
		}

		// doRefresh receives the shared pendingChanges map itself and is called outside that map's
		// lock.
		doRefresh(pendingChanges, pathChange, allowLargeChanges, change);
	}
}
