/*
 * Action that flips the owner's toggled flag. Its selected state starts from owner.isToggled, and
 * it is enabled only for a non-empty selection. execute and isEnabled both cast their argument to
 * RevisionSelection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RevisionGraphToggle extends BaseTask {

	private final RevisionGraphOwner owner;

	public RevisionGraphToggle(RevisionGraphOwner owner, @NotNull LogSelection state) {
		super(state);
		this.owner = owner;
		setEnabled(true);
		setSelected(owner.isToggled());
		updateState();
	}

	protected boolean isActive(@NotNull RevisionSelection state) {
		return !state.isEmpty();
	}

	protected void toggle(@NotNull RevisionSelection state) {
		owner.setToggled(!owner.isToggled());
	}

	@Override
	protected void execute(@NotNull Object arg) {
		toggle((RevisionSelection) arg);
	}

	@Override
	protected boolean isEnabled(@NotNull Object arg) {
		return isActive((RevisionSelection) arg);
	}
}
