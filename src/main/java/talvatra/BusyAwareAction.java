/*
 * Triggers a manual refresh of the cached frame through the transaction manager. It is runnable
 * only when the preferences are not offline, the model is idle and enabled, and the busy flag is
 * clear. The busy flag is read and written under the instance lock. Offline-preference changes
 * recompute the state, and setBusy defers its recompute through ApplicationContext.runLater.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class BusyAwareAction extends BaseTask<TransactionModel> {
	private final RefreshableCache context;
	private final TransactionManager stateListener;
	private boolean busy;

	public BusyAwareAction(@NotNull TransactionModel model, RefreshableCache cache, TransactionManager manager) {
		super(model);
		this.context = cache;
		this.stateListener = manager;
		this.updateState();
		manager.getPreferences().addListener((offline) -> {
			this.updateState();
		});
	}

	@Override
	protected final boolean canRun(@NotNull TransactionModel model) {
		if (this.stateListener.getPreferences().isOffline()) {
			return false;
		}
		if (!model.isBusy() && model.isEnabled()) {
			synchronized (this) {
				return !this.busy;
			}
		}

		return false;
	}

	@Override
	protected final void execute(@NotNull TransactionModel model) {
		this.stateListener.refreshFrame(this.context, RefreshType.MANUAL_UPDATE, true);
	}

	public void setBusy(boolean busy) {
		synchronized (this) {
			this.busy = busy;
		}

		ApplicationContext.runLater(() -> {
			this.updateState();
		});
	}
}
