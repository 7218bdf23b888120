package talvatra;

/**
 * The network settings of the application, as the repository configuration holds them.
 */
public interface NetworkState {
}
