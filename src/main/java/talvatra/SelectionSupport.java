package talvatra;

/**
 * The selection of a project window as extensions see it.
 */
public interface SelectionSupport {
}
