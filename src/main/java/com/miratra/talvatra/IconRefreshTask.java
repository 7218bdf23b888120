package com.miratra.talvatra;

import org.eclipse.swt.widgets.Widget;

import talvatra.IconSet;
import talvatra.WidgetDelayedJob;

/**
 * Switches the status label to the refreshing icon after the delay, so short busy phases keep the
 * idle icon.
 */
class IconRefreshTask extends WidgetDelayedJob {

	final StatusWidget owner;

	IconRefreshTask(StatusWidget owner, int delay, boolean runOnce, Widget widget) {
		super(delay, runOnce, widget);
		this.owner = owner;
	}

	@Override
	protected void execute() {
		this.owner.statusLabel.setBusyImage(IconSet.getRefreshingIcon());
	}
}
