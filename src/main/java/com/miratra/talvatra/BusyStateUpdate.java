package com.miratra.talvatra;

import talvatra.IconSet;

class BusyStateUpdate implements Runnable {

	final int busyDelta;
	final StatusWidget owner;

	BusyStateUpdate(StatusWidget owner, int busyDelta) {
		this.owner = owner;
		this.busyDelta = busyDelta;
	}

	@Override
    public void run() {
		// A positive depth means busy: a default message is set and the delayed icon starts. Any
		// other depth stops the icon and resets the label.
		if (this.busyDelta > 0) {
			// This locks the update object, not the widget, so it does not exclude the widget's
			// own synchronized blocks.
			synchronized (this) {
				if (this.owner.busyMessage == null) {
					this.owner.busyMessage = "Refreshing...";
				}

				if (this.owner.iconRefresher == null) {
					return;
				}
				this.owner.iconRefresher.start();
			}
			this.owner.statusLabel.setMessage(this.owner.busyMessage);
			this.owner.statusLabel.setToolTipText((String) null);
		} else {
			synchronized (this) {
				if (this.owner.iconRefresher != null) {
					this.owner.iconRefresher.stop();
				}
			}
			this.owner.statusLabel.setMessage((String) null);
			this.owner.statusLabel.setImage(IconSet.getIdleIcon());
		}
	}
}
