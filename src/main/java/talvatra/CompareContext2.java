/*
 * Bundles the collaborators of the URL-comparison dialog into one immutable holder, set once in
 * the constructor and exposed through getters. CompareUrlsDialog reads the workspace and frame
 * factory to open itself, the executor for its base class, and the event bus for its item table.
 * It also reads the settings, credentials provider and dialogs to build its SVN environment. No
 * argument is copied or checked; only keymap is dereferenced in the constructor.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;

public final class CompareContext2 {
    private final CredentialsProvider svnContext;
    private final ProjectDefaults settings;
    private final Application fileCache;
    private final CompareEnvironment workspace;
    private final FrameFactory frameFactory;
    private final Settings4 eventBus;
    private final Edition dialogs;
    private final Executor executor;

    public CompareContext2(CompareEnvironment workspace, CredentialsProvider svnContext, ProjectDefaults settings, ShortcutKeymap keymap, Edition dialogs, Executor executor, Application fileCache, FrameFactory frameFactory) {
        this.svnContext = svnContext;
        this.settings = settings;
        this.fileCache = fileCache;
        this.workspace = workspace;
        this.frameFactory = frameFactory;
        // The event bus comes from the keymap's key context; the keymap itself is not
        // kept.
        this.eventBus = keymap.getKeyContext();
        this.dialogs = dialogs;
        this.executor = executor;
    }

    public ProjectDefaults getSettings() {
        return settings;
    }

    public CredentialsProvider getSvnContext() {
        return svnContext;
    }

    public Settings4 getEventBus() {
        return eventBus;
    }

    public Edition getDialogs() {
        return dialogs;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Application getFileCache() {
        return fileCache;
    }

    public CompareEnvironment getWorkspace() {
        return workspace;
    }

    public FrameFactory getFrameFactory() {
        return frameFactory;
    }
}
