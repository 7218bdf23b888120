/*
 * Table column headed "Realm" that shows each SslServerTrust row's realm, read straight from the
 * row.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RealmColumn extends TextColumn {
	public RealmColumn() {
		super("Realm");
	}

	@Override
	protected String toText(@NotNull final Object _element) {
		return realmText((SslServerTrust) _element);
	}

	protected String realmText(@NotNull final SslServerTrust rowElement) {
		return rowElement.getRealm();
	}
}
