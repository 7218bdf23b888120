package com.miratra.talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import talvatra.Preconditions;
import talvatra.StateFactory;
import talvatra.Strings;
import talvatra.StringUtil;
import talvatra.LocalState;
import talvatra.WorkingCopyModel;

/**
 * Tracks running status activities as handles and feeds their combined busy state and texts to the
 * status widget. Each get method adds a handle; the matching set method must later remove that
 * same handle.
 */
class ActivityTracker implements StateFactory {

	private final StatusWidget view;
	final List entries = new ArrayList();
	private boolean busy;

	public ActivityTracker(StatusWidget view) {
		this.view = view;
	}

	@Override
	public synchronized LocalState getLocalState(@NotNull WorkingCopyModel model) {
		return addEntry(ActivityKind.LOCAL, model);
	}

	@Override
	public synchronized void setLocalState(@NotNull LocalState state) {
		remove(state);
	}

	@Override
	public synchronized LocalState getRemoteState(@NotNull WorkingCopyModel model) {
		return addEntry(ActivityKind.REMOTE, model);
	}

	@Override
	public synchronized void setRemoteState(@NotNull LocalState state) {
		remove(state);
	}

	@Override
	public synchronized LocalState getLockState(@NotNull WorkingCopyModel model) {
		return addEntry(ActivityKind.LOCKS, model);
	}

	@Override
	public synchronized void setLockState(@NotNull LocalState state) {
		remove(state);
	}

	public synchronized void refresh() {
		updateView();
	}

	private void remove(LocalState state) {
		synchronized (this) {
			// The cast fails for any state not created by this tracker, and the assertion fires if
			// the handle was already removed.
			Preconditions.check(this.entries.remove((ActivityHandle) state));
		}
		// The view is updated outside the lock so widget calls do not run while other threads wait
		// on the tracker.
		updateView();
	}

	private LocalState addEntry(@NotNull ActivityKind kind, @NotNull WorkingCopyModel model) {
		ActivityHandle handle = new ActivityHandle(this, kind, model);
		synchronized (this) {
			this.entries.add(handle);
		}
		updateView();
		return handle;
	}

	/**
	 * Works on a snapshot of the entries, so handles added or removed meanwhile only show on the
	 * next call.
	 */
	final void updateView() {
		boolean localPresent = false;
		boolean remotePresent = false;
		boolean cachePresent = false;
		boolean lockPresent = false;

		StringBuilder entryBuilder = new StringBuilder();
		ArrayList data;
		synchronized (this) {
			data = new ArrayList(this.entries);
		}
		for (Iterator i = data.iterator(); i.hasNext(); ) {
			ActivityHandle state = (ActivityHandle) i.next();
			// Handles whose working copy is disposed count neither as busy nor toward the text.
			if (state.target.isClosed()) {
				continue;
			}

			cachePresent |= state.kind == ActivityKind.CACHE;
			localPresent |= state.kind == ActivityKind.LOCAL;
			remotePresent |= state.kind == ActivityKind.REMOTE;
			lockPresent |= state.kind == ActivityKind.LOCKS;
			if (state.text != null) {
				entryBuilder.append(state.text);
				entryBuilder.append("\n");
			}
		}

		String busyText;
		// When several kinds run at once, only one message is shown; priority is cache, then
		// local, then remote, then locks.
		if (cachePresent) {
			busyText = "Querying cache";
		} else if (localPresent) {
			busyText = "Local Refreshing";
		} else if (remotePresent) {
			busyText = "Remote Refreshing";
		} else if (lockPresent) {
			busyText = "Scanning Locks";
		} else {
			busyText = null;
		}

		String entryList = entryBuilder.toString().stripTrailing();

		final boolean wasBusy = this.busy;
		this.busy = (localPresent || remotePresent || cachePresent || lockPresent);
		// The widget counts busy calls, so setBusy is sent only when the state flips, keeping its
		// calls paired.
		if (this.busy != wasBusy) {
			this.view.setBusy(this.busy);
		}
		this.view.setBusyMessage((busyText != null) ? Strings.localize(busyText) : null);
		this.view.setPendingText(entryList);
	}
}
