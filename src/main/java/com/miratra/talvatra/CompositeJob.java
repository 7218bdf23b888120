package com.miratra.talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractProgressTask;
import talvatra.AbstractSelectionAction2;
import talvatra.ActionId;
import talvatra.BaseTask;
import talvatra.ChangeListener;
import talvatra.Preconditions;
import talvatra.TransactionModel;
import talvatra.TreeLogContext;
import talvatra.WorkingCopyModel;

/**
 * One action that delegates to up to three tasks; which one counts depends on the state of its
 * context.
 */
final class CompositeJob extends AbstractProgressTask {

	private final AbstractSelectionAction2 primary;
	private final ChangesViewModel primaryContext;

	private final BaseTask secondary;
	private final TransactionModel secondaryContext;

	private final BaseTask fallback;
	private final TreeLogContext fallbackContext;

	@Nullable
	public static CompositeJob create(AbstractSelectionAction2 primary,
									  BaseTask secondary,
									  BaseTask fallback,
									  @NotNull ChangesViewModel primaryContext,
									  @NotNull TransactionModel secondaryContext,
									  @NotNull TreeLogContext fallbackContext) {
		// Returns null when there is nothing to delegate to, so callers must handle a missing
		// action.
		if (primary == null && secondary == null && fallback == null) {
			return null;
		} else {
			return new CompositeJob(primary, secondary, fallback, primaryContext, secondaryContext, fallbackContext);
		}
	}

	@Nullable
	public static CompositeJob create(AbstractSelectionAction2 primary,
									  BaseTask secondary,
									  @NotNull ChangesViewModel primaryContext,
									  @NotNull TransactionModel secondaryContext) {
		if (primary == null && secondary == null) {
			return null;
		} else {
			return new CompositeJob(primary, secondary, null, primaryContext, secondaryContext, null);
		}
	}

	@Nullable
	public static CompositeJob create(BaseTask secondary,
		  							  BaseTask fallback,
									  @NotNull TransactionModel secondaryContext,
									  @NotNull TreeLogContext fallbackContext) {
		if (secondary == null && fallback == null) {
			return null;
		} else {
			return new CompositeJob(null, secondary, fallback, null, secondaryContext, fallbackContext);
		}
	}

	@Nullable
	public static CompositeJob create(AbstractSelectionAction2 primary,
									  BaseTask fallback,
									  @NotNull ChangesViewModel primaryContext,
									  @NotNull TreeLogContext fallbackContext) {
		if (primary == null && fallback == null) {
			return null;
		} else {
			return new CompositeJob(primary, null, fallback, primaryContext, null, fallbackContext);
		}
	}

	private CompositeJob(AbstractSelectionAction2 primary, BaseTask secondary, BaseTask fallback,
						 ChangesViewModel primaryContext, TransactionModel secondaryContext, TreeLogContext fallbackContext) {
		this.primary = primary;
		this.secondary = secondary;
		this.fallback = fallback;
		this.primaryContext = primaryContext;
		this.secondaryContext = secondaryContext;
		this.fallbackContext = fallbackContext;

		// The same listener goes on every non-null context, so a change in any of them recomputes
		// the enabled state.
		final ChangeListener listener = new ChangeListener() {
			@Override
			public void onChanged(WorkingCopyModel model, Collection paths) {
				updateState();
			}
		};
		if (primaryContext != null) {
			primaryContext.addChangeListener(listener);
		}
		if (secondaryContext != null) {
			secondaryContext.addChangeListener(this::updateState);
		}
		if (fallbackContext != null) {
			fallbackContext.addChangeListener(listener);
		}
		updateState();
	}

	@Override
	protected void execute() {
		// Order is primary, then secondary, then fallback; the fallback is asserted to exist and
		// be enabled when neither earlier task is enabled.
		if (this.primary != null && this.primary.isEnabled()) {
			this.primary.run();
		} else if (this.secondary != null && this.secondary.isEnabled()) {
			this.secondary.run();
		} else {
			BaseTask task = Preconditions.checkNotNull(this.fallback);
			Preconditions.check(task.isEnabled());
			task.run();
		}
	}

	@Override
	protected boolean computeEnabled() {
		if (!super.computeEnabled()) {
			return false;
		}

		// Enabled if any task whose context applies is enabled. Each such task is told about the
		// context change first so that its own state is current.
		boolean result = false;

		if (this.primary != null && primaryContext.isKnownKind()) {
			primary.updateState();
			result = primary.isEnabled();
		}

		if (this.secondary != null && this.secondaryContext.isTransactionsMode()) {
			this.secondary.updateState();
			result |= this.secondary.isEnabled();
		}

		if (this.fallback != null && this.fallbackContext.isOutputView()) {
			this.fallback.updateState();
			result |= this.fallback.isEnabled();
		}

		return result;
	}

	@Override
	public boolean isSelected() {
		// The first task whose context applies decides; this matches the order used in
		// performAction.
		if (this.primary != null && primaryContext.isKnownKind()) {
			return this.primary.isSelected();
		}

		if (this.secondary != null && this.secondaryContext.isTransactionsMode()) {
			return this.secondary.isSelected();
		}

		if (this.fallback != null && this.fallbackContext.isOutputView()) {
			return this.fallback.isSelected();
		}

		return super.isSelected();
	}

	@Override
	public void setActionId(ActionId actionId) {
		super.setActionId(actionId);

		// Only sub-tasks without their own id get this one, so ids set earlier are kept.
		if (this.primary != null && this.primary.getActionId() == null) {
			primary.setActionId(actionId);
		}
		if (this.secondary != null && this.secondary.getActionId() == null) {
			secondary.setActionId(actionId);
		}
		if (this.fallback != null && this.fallback.getActionId() == null) {
			fallback.setActionId(actionId);
		}
	}

	public boolean hasFallback() {
		return this.fallback != null;
	}

	public boolean hasSecondary() {
		return this.secondary != null;
	}

	/**
	 * Shown in the directory menu when it acts on the project view's selection.
	 */
	public boolean isShownInDirectoryMenu() {
		return this.primary != null;
	}

	/**
	 * Shown in the change-set menu when it acts on the project view's selection.
	 */
	public boolean isShownInChangeSetMenu() {
		return this.primary != null;
	}
}
