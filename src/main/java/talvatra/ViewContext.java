package talvatra;

/**
 * The part of the program a changes view belongs to, such as the project window or the commit
 * dialog.
 */
public interface ViewContext {
}
