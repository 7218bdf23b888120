package talvatra;

/**
 * Gives a dialog the means to browse the log when the user picks a target or revision.
 */
public interface LogBrowserProvider {
}
