package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * How working copies are refreshed: how far refreshes descend, and what the remote state scan
 * covers.
 */
public interface RefreshSettings {

    @NotNull
    DescendMode getDescendMode();

    boolean getDescendIntoUnversioned();

    /**
     * Whether the remote state is refreshed along with the local state.
     */
    boolean getRemoteStateRefreshWithLocalRefresh();

    boolean getRemoteStateScanExternals();

    boolean getRemoteStateScanLocks();

    void setRemoteStateScanLocks(boolean scanLocks);

    /**
     * Whether the master password is asked for when a refresh needs stored credentials.
     */
    boolean getAskForMasterPassword();
}
