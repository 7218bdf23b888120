package talvatra;

/**
 * Listener for the progress events of one Subversion operation, such as the event a commit sends
 * when it is done.
 */
public interface SvnListener extends EventListener2 {
}
