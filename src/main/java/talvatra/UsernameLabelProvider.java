package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A label provider for users names.
 */
final class UsernameLabelProvider extends LabelProvider {

	/**
	 * Create a label provider for user names.
	 */
	public UsernameLabelProvider() {
		super("Username");
	}

	@Nullable
	public String getUsername(@NotNull RealmCredentials credential) {
		// Returns the stored user name, which may be null, so the cell can be empty.
		return credential.getUsername();
	}

	/** {@inheritDoc} */
	@Override
	@Nullable
	public String getText(@NotNull Object element) {
		// The element must be a RealmCredentials; any other type throws ClassCastException.
		return getUsername((RealmCredentials) element);
	}

}
