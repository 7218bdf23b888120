/*
 * Supplies a JavaHL StatusCallback built around a CaseChangeTracker and a SourceUrl.
 */
package talvatra;

import org.apache.subversion.javahl.callback.StatusCallback;

public interface StatusCallbackFactory {
	StatusCallback create(final CaseChangeTracker caseChangeTracker, final SourceUrl sourceUrl);
}
