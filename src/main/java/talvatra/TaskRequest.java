package talvatra;

/**
 * A request for background work that a task launcher's runner carries out.
 */
public interface TaskRequest {
}
