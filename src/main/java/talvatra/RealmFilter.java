/*
 * Table filter that matches a typed pattern against each SslServerTrust row's realm; the realm
 * table creates it with case sensitivity off.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class RealmFilter
		extends PatternMatcher {
	final RealmTablePanel owner;

	RealmFilter(final RealmTablePanel owner, final boolean caseSensitive) {
		super(caseSensitive);
		this.owner = owner;
	}

	@NotNull
	@Override
	public Predicate toPredicate(@NotNull String pattern) {
		// Wraps the pattern in wildcards so it can match anywhere: "ex" becomes "*ex*", "*ex" only
		// gains a trailing "*", and "?x?" is left as it is.
		if (!(pattern.startsWith("*") || pattern.startsWith("?"))) {
			pattern = "*" + pattern;
		}

		if (!(pattern.endsWith("*") || pattern.endsWith("?"))) {
			pattern = pattern + "*";
		}

		return super.toPredicate(pattern);
	}

	@Override
	public String getText(@NotNull final Object e) {
		return realmOf((SslServerTrust) e);
	}

	public String realmOf(@NotNull final SslServerTrust _row) {
		return _row.getRealm();
	}
}
