package talvatra;

/**
 * Queue that runs the background jobs of a window one after another.
 */
public interface JobQueue {
}
