package talvatra;

/**
 * The application services a repository browser window is opened with, e.g. after a property edit
 * or to open a selected file's URL.
 */
public interface ReloadTarget extends RepositoryBrowserContext {
}
