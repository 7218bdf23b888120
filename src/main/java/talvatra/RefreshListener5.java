/*
 * Callbacks for refresh events; RemoteStateController implements both to re-check its enabled
 * state.
 */
package talvatra;

public interface RefreshListener5 {
	void onRefreshRequested();

	void onRefreshScheduled();
}
