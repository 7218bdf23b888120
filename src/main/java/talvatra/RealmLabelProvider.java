package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A label provider for realm names.
 */
final class RealmLabelProvider extends LabelProvider {

	/**
	 * Create a label provider for realm names.
	 */
	public RealmLabelProvider() {
		super("Realm");
	}

	@Nullable
	public String getRealmName(@NotNull RealmCredentials credential) {
		// Returns the realm exactly as stored on the credential, so a null realm gives a null
		// label.
		return credential.getRealm();
	}

	/** {@inheritDoc} */
	@Override
	@Nullable
	public String getText(@NotNull Object element) {
		// Callers must pass a RealmCredentials; any other element type throws ClassCastException
		// here.
		return getRealmName((RealmCredentials) element);
	}

}
