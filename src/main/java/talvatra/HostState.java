package talvatra;

/**
 * The state a task host is in; DEFAULT forgets what the user chose before.
 */
public enum HostState {
    DEFAULT
}
