package talvatra;

/**
 * How two paths are compared: DEFAULT follows the file system holding them, so paths differing
 * only in case are the same where the file system ignores case.
 */
public enum PathMode {
    DEFAULT
}
