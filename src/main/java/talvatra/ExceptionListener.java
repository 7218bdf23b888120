package talvatra;

/**
 * Where the failures of background tasks are reported: the owner of the error dialog shown for
 * them.
 */
public interface ExceptionListener {
}
