package talvatra;

/**
 * The settings a log session of a project window is opened with.
 */
public interface SessionSettings {
}
