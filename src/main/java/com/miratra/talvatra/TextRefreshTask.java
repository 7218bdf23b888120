package com.miratra.talvatra;

import talvatra.DelayedJob;
import talvatra.Owner;

/**
 * Shows the pending activity text as the status label's tooltip after the delay.
 */
class TextRefreshTask extends DelayedJob {

	final StatusWidget owner;

	TextRefreshTask(StatusWidget owner, int delay, boolean runOnce, Owner widget) {
		super(delay, runOnce, widget);
		this.owner = owner;
	}

	@Override
	protected void execute() {
		this.owner.statusLabel.setToolTipText(this.owner.pendingText);
	}
}
