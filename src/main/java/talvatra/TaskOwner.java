package talvatra;

/**
 * Something that brings itself up to date when a task it scheduled runs.
 */
public interface TaskOwner {

    void update();
}
