package talvatra;

/**
 * The directory tree of a project window.
 */
public interface DirectoryTree {
}
