package talvatra;

/**
 * Receives the operation events of the working copy models a listener registry reports on.
 */
public interface ModelListener extends OperationListener {
}
