package com.miratra.talvatra;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import talvatra.ApplicationContext;
import talvatra.DelayedJob;
import talvatra.ErrorHandler;
import talvatra.IconSet;
import talvatra.MenuContributor;
import talvatra.MenuHelper;
import talvatra.OfflineMode;
import talvatra.Owner;
import talvatra.Preconditions;
import talvatra.ReadyStatus;
import talvatra.SlotKey;
import talvatra.StatusBar;
import talvatra.StatusBarBuilder;
import talvatra.StatusLabel;
import talvatra.ToggleButton;
import talvatra.TransferProgressView;
import talvatra.WidgetDelayedJob;

/**
 * Status bar with a message, selection counts, an offline toggle and transfer progress. Busy state
 * is a counter that the UI shows through queued updates.
 */
public final class StatusWidget implements Owner, ErrorHandler {

	private static final Comparable PRIMARY_SLOT = new SlotKey(0);
	private static final Comparable SECONDARY_SLOT = new SlotKey(1);

	private final OfflineMode sourceModel;
	private DelayedJob textRefresher;
	String pendingText;
	WidgetDelayedJob iconRefresher;
	private int busyDepth;
	String busyMessage;
	private StatusBar primaryLabel;
	private StatusLabel countLabel;
	private TransferProgressView progressIndicator;
	StatusLabel statusLabel;
	private ToggleButton toggleButton;

	public StatusWidget(OfflineMode sourceModel) {
		this.sourceModel = sourceModel;
	}

	@Override
    public void setText(String text) {
		this.primaryLabel.setText(SECONDARY_SLOT, text);
	}

	@Override
    public void setProgress(long amount, long required) {
		this.progressIndicator.setProgress(amount, required);
	}

	@Override
    public boolean isDisposed() {
		return
				(this.primaryLabel != null && this.primaryLabel.getControl().isDisposed()) ||
						(this.countLabel != null && this.countLabel.getControl().isDisposed()) ||
						(this.statusLabel != null && this.statusLabel.getControl().isDisposed()) ||
						(this.toggleButton != null && this.toggleButton.getControl().isDisposed()) ||
						(this.progressIndicator != null && this.progressIndicator.getControl().isDisposed());
	}

	public TransferProgressView getProgressIndicator() {
		return this.progressIndicator;
	}

	public void setPrimaryText(String text) {
		this.primaryLabel.showText(PRIMARY_SLOT, text);
	}

	public void setBusy(boolean busy) {
		synchronized (this) {
			// A counter, so callers must pair true and false; one unmatched false, giving -1,
			// still passes the assertion.
			this.busyDepth += (busy ? 1 : -1);
			if (busy && this.busyDepth > 0) {
				this.busyMessage = null;
			}
			Preconditions.check(this.busyDepth >= -1);
			if (!busy) {
				this.pendingText = null;
			}
		}

		// The depth is read outside the lock, so the queued update may see a value that has since
		// changed.
		scheduleRefresh(this.busyDepth);
	}

	public void setBusyMessage(String text) {
		// Before createControl has run there are no labels, so updates are ignored.
		if (this.statusLabel == null) {
			return;
		}

		synchronized (this) {
			if (Objects.equals(this.busyMessage, text)) {
				return;
			}
			this.busyMessage = text;
		}

		scheduleRefresh(this.busyDepth);
	}

	public void setPendingText(String text) {
		if (this.statusLabel == null) {
			return;
		}

		synchronized (this) {
			if (Objects.equals(this.pendingText, text)) {
				return;
			}
			this.pendingText = text;
			this.textRefresher.schedule();
		}
	}

	public void showCounts(int directories, int workingCopies) {
		// Only one kind can be selected at a time; when both are zero the label is cleared.
		Preconditions.check((directories == 0 || workingCopies == 0));

		if (this.countLabel == null) {
			return;
		}

		if (workingCopies > 0) {
			if (workingCopies == 1) {
				this.countLabel.setText("1 " + 'F' + "ile");
			} else {
				this.countLabel.setText(workingCopies + " " + 'F' + "iles");
			}
		} else if (directories > 0) {
			if (directories == 1) {
				this.countLabel.setText("1 " + 'D' + "irectory");
			} else {
				this.countLabel.setText(directories + " " + 'D' + "irectories");
			}
		} else {
			this.countLabel.setText("");
		}
	}

	public Control createControl(Composite parent) {
		final StatusBarBuilder labels = new StatusBarBuilder(parent);
		this.primaryLabel = labels.createStatusBar(ReadyStatus.getReadyText());
		this.countLabel = labels.createLabel("888 Directories",
				"Indicates how many " + 'f' + "iles or directories are selected.");
		this.statusLabel = labels.createIconLabel("REFRESHING REMOTE...", IconSet.getIdleIcon());
		this.statusLabel.setToolTipText("Shows the " + 'p' + "roject's state.");
		this.toggleButton = labels.createToggleButton(Icons.getOfflineIcon(), (Runnable) () ->
		{
			sourceModel.setOffline(!sourceModel.isOffline());
			updateToggleButton();
		});
		sourceModel.addListener(mode -> updateToggleButton());
		updateToggleButton();
		this.progressIndicator = new TransferProgressView(labels.getComposite());
		labels.add(this.progressIndicator);
		final Control result = labels.getControl();

		// Both refreshers wait 50 ms, so quick changes are merged into one update.
		this.textRefresher = new TextRefreshTask(this, 50, false, this);
		this.iconRefresher = new IconRefreshTask(this, 50, true, result);

		return result;
	}

	public void addClickHandler(MenuContributor contributor) {
		if (contributor == null) {
			return;
		}

		final Control control = this.statusLabel.getControl();
		control.addListener(SWT.MouseDown, event -> MenuHelper.showMenu(control, contributor));
	}

	public void releaseRefresher() {
		ApplicationContext.assertUiThread();
		synchronized (this) {
			if (this.iconRefresher != null) {
				this.iconRefresher.stop();
				this.iconRefresher = null;
			}
		}
	}

	private void updateToggleButton() {
		if (this.sourceModel.isOffline()) {
			this.toggleButton.setImage(Icons.getOfflineIcon());
			this.toggleButton.setToolTipText("offline");
		} else {
			this.toggleButton.setImage(Icons.getOnlineIcon());
			this.toggleButton.setToolTipText("online");
		}
	}

	private void scheduleRefresh(int busy) {
		if (this.statusLabel == null) {
			return;
		}
		ApplicationContext.runLater(new BusyStateUpdate(this, busy));
	}
}
