package talvatra;

/**
 * The project shown in a project window: its working copies and their state.
 */
public interface ProjectModel {
}
