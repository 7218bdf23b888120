/*
 * Immutable record of up to two repository paths and a missing flag, kept per key by
 * CaseChangeTracker.
 */
package talvatra;

final class ChangePair {
	final RepoPath2 first;
	final RepoPath2 second;
	final boolean missing;

	ChangePair(final RepoPath2 first, final RepoPath2 second, final boolean missing) {
		this.first = first;
		this.second = second;
		this.missing = missing;
	}
}
