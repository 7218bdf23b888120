package com.miratra.talvatra;

import talvatra.LocalState;
import talvatra.Preconditions;
import talvatra.WorkingCopyModel;

/**
 * Handle for one tracked activity; its text becomes one line of the tracker's pending text.
 */
class ActivityHandle implements LocalState {

	final WorkingCopyModel target;
	final ActivityKind kind;
	String text;
	final ActivityTracker owner;

	ActivityHandle(ActivityTracker owner, ActivityKind kind, WorkingCopyModel target) {
		this.owner = owner;
		this.kind = kind;
		this.target = target;
	}

	@Override
    public void setText(String text) {
		synchronized (this.owner) {
			// The text may only be set while the handle is still registered, meaning before the
			// matching set method has removed it.
			Preconditions.check(this.owner.entries.contains(this));
			this.text = text;
		}
		this.owner.updateView();
	}
}
