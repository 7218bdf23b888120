package talvatra;

/**
 * The configuration of the projects that is active at a time.
 */
public interface ProjectConfiguration {
}
