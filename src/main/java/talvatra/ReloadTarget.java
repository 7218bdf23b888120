package talvatra;

/**
 * The application services a repository browser window is opened with, e.g. after a property edit
 * or to open a selected file's URL.
 */
public interface ReloadTarget extends RepositoryBrowserContext {

    /**
     * The application's own state (settings directory, name).
     */
    com.miratra.sc.application.ApplicationContext resolveProjectSettings();

    /**
     * Builds the commit message editors of windows that belong to no project.
     */
    MessageEditorFactory getEditorFactory();

    /**
     * Null where no shell listener is told of changed directories.
     */
    @org.jetbrains.annotations.Nullable
    ShellNotifier findNode();
}
