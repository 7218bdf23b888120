/*
 * Filter for the realm table that turns the typed text into a substring match on each row's realm
 * name.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class WildcardRealmFilter extends PatternMatcher {

	final UserNameSettingsPanel panel;

	WildcardRealmFilter(UserNameSettingsPanel panel, boolean caseSensitive) {
		super(caseSensitive);
		this.panel = panel;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * Add '*' wildcard if required.
	 *
	 * @param pattern the pattern to compile into a predicate
	 * @return {@inheritDoc}
	 */
	@Override
	@NotNull
	public Predicate toPredicate(@NotNull String pattern) {
		// A '*' is added at either end unless the pattern already has a wildcard there. For
		// example, "corp" becomes "*corp*", and "?x" becomes "?x*".
		if (!pattern.startsWith("*") && !pattern.startsWith("?")) {
			pattern = "*" + pattern;
		}

		if (!pattern.endsWith("*") && !pattern.endsWith("?")) {
			pattern = pattern + "*";
		}

		Predicate ret = super.toPredicate(pattern);

		return ret;
	}

	public String getRealmName(@NotNull RealmCredentials credential) {
		return credential.getRealm();
	}

	/** {@inheritDoc} */
	@Override
	public String getText(@NotNull Object element) {
		// Each row is a RealmCredentials, and its realm is the text this filter supplies.
		return getRealmName((RealmCredentials) element);
	}

}
