/*
 * Describes one change notification: a fixed action, state and path, plus old and new revisions
 * and locations that can be filled in later. Revisions must be null or non-negative in the
 * constructor and in every setter. The mutators are synchronized and package-private, so only code
 * in this package completes an event after it is created.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationEvent {
	private final ChangeKind2 action;
	private final ItemState2 state;
	private final ReposLocation path;
	private Long oldRevision;
	private SvnUrl oldLocation;
	private Long newRevision;
	private SvnUrl newLocation;

	public NotificationEvent(ChangeKind2 action, ItemState2 state, @NotNull ReposLocation path, Long oldRevision, Long newRevision) {
		this(action, state, path, oldRevision, (SvnUrl) null, newRevision, (SvnUrl) null);
		if (path == null) {
			throwNullError(0);
		}
	}

	public NotificationEvent(ChangeKind2 action, ItemState2 state, @NotNull ReposLocation path, Long oldRevision) {
		this(action, state, path, oldRevision, (SvnUrl) null, (Long) null, (SvnUrl) null);
		if (path == null) {
			throwNullError(1);
		}
	}

	/**
	 * Every public constructor lands here with null locations; the path check runs before either
	 * revision precondition.
	 */
	private NotificationEvent(ChangeKind2 action, ItemState2 state, @NotNull ReposLocation path, Long oldRevision, SvnUrl oldLocation, Long newRevision, SvnUrl newLocation) {
		if (path == null) {
			throwNullError(2);
		}
		Preconditions.check(oldRevision == null || oldRevision.longValue() >= 0);
		Preconditions.check(newRevision == null || newRevision.longValue() >= 0);
		this.action = action;
		this.state = state;
		this.path = path;
		this.newRevision = newRevision;
		this.oldRevision = oldRevision;
		this.oldLocation = oldLocation;
		this.newLocation = newLocation;
	}

	public ChangeKind2 getAction() {
		return this.action;
	}

	public ItemState2 getState() {
		return this.state;
	}

	public ReposLocation getPath() {
		return this.path;
	}

	public SvnUrl getOldLocation() {
		return this.oldLocation;
	}

	public SvnUrl getNewLocation() {
		return this.newLocation;
	}

	public Long getOldRevision() {
		return this.oldRevision;
	}

	public Long getNewRevision() {
		return this.newRevision;
	}

	/**
	 * Replaces newRevision, null included, after the same non-negativity check.
	 */
	synchronized void setNewRevision(@Nullable Long newRevision) {
		Preconditions.check(newRevision == null || newRevision.longValue() >= 0);
		this.newRevision = newRevision;
	}

	/**
	 * Merges partial information: each non-null argument overwrites its field and each null keeps
	 * the current value, e.g. update(5L, null, null, null) changes only oldRevision. Both revision
	 * checks run before any field is written.
	 */
	synchronized void update(@Nullable Long otherOldRevision, @Nullable SvnUrl otherOldLocation, @Nullable Long otherNewRevision, @Nullable SvnUrl otherNewLocation) {
		Preconditions.check(otherOldRevision == null || otherOldRevision.longValue() >= 0);
		Preconditions.check(otherNewRevision == null || otherNewRevision.longValue() >= 0);
		if (otherOldRevision != null) {
			this.oldRevision = otherOldRevision;
		}
		if (otherOldLocation != null) {
			this.oldLocation = otherOldLocation;
		}
		if (otherNewRevision != null) {
			this.newRevision = otherNewRevision;
		}
		if (otherNewLocation != null) {
			this.newLocation = otherNewLocation;
		}
	}

	/**
	 * Unlike update, this replaces both locations outright, so passing null clears a location.
	 */
	synchronized void setLocations(@Nullable SvnUrl oldLocation, @Nullable SvnUrl newLocation) {
		this.oldLocation = oldLocation;
		this.newLocation = newLocation;
	}

	@Override
	public String toString() {
		return new ArgumentMap().with("type", this.action).with("path", this.path).with("state", this.state).with("oldRevision", this.oldRevision).with("newRevision", this.newRevision).with("oldLocation", this.oldLocation).with("newLocation", this.newLocation).toString();
	}

	/**
	 * Reports argument 2 for every index.
	 */
	private static void throwNullError(int i) {
		String msg = String.format("Argument %s for @NotNull parameter must not be null", "2");
		throw new IllegalArgumentException(msg);
	}
}
