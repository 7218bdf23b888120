package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command host of one project window: runs the window's commands in the output window, its
 * background tasks on the program's executor, and reaches the project's working copies.
 */
public final class WindowHost implements Host, ContextServices, AuxiliaryServices, ChildProvider, WorkingCopyModelHolder {

    @NotNull
    private final RepositoryContext2 context;
    @NotNull
    private final ProjectSettings settings;
    @NotNull
    private final ActionContext2 dialogs;
    @NotNull
    private final Edition edition;
    @NotNull
    private final SelectionModel selection;
    @Nullable
    private final RepositoryRoot root;
    @NotNull
    private final RunnableManager tasks;
    @NotNull
    private final WindowOutput output;

    public WindowHost(@NotNull RepositoryContext2 context, @NotNull ProjectSettings settings, @NotNull ActionContext2 dialogs, @NotNull Edition edition,
                      @NotNull SelectionModel selection, @Nullable RepositoryRoot root, @NotNull LogEnvironment logEnvironment) {
        this.context = context;
        this.settings = settings;
        this.dialogs = dialogs;
        this.edition = edition;
        this.selection = selection;
        this.root = root;
        this.tasks = RunnableManager.create(context.getExecutor(), new ExceptionListener() {
        });
        this.output = new WindowOutput(logEnvironment, this, context);
    }

    /**
     * The window's output panel, in which the copy callbacks write.
     */
    @NotNull
    public WindowOutput getOutput() {
        return output;
    }

    @Override
    public Edition getRepository() {
        return edition;
    }

    @Override
    public SelectionModel getWorkspace() {
        return selection;
    }

    @Override
    public SelectionModel getSelectionModel() {
        return selection;
    }

    @Override
    public com.miratra.talvatra.ServiceLocator getSettings() {
        return context.getFileSystem();
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        return tasks;
    }

    @Override
    @NotNull
    public RunnableManager getRunnableManager() {
        return tasks;
    }

    @Override
    @NotNull
    public CommandQueue getCommandQueue() {
        return tasks::submit;
    }

    @Override
    @NotNull
    public Executor getExecutor() {
        return context.getExecutor();
    }

    @Override
    @NotNull
    public ActionContext2 getActionContext() {
        return dialogs;
    }

    @Override
    @NotNull
    public SvnContext createSvnEnvironment() {
        return OutputWindow.buildCommandState(settings, null, context, dialogs);
    }

    /**
     * The command runs in the output window, which shows its progress and result.
     */
    @Override
    public void runCommand(@NotNull CommandExecutor executor, @NotNull SinkSource sink) {
        ApplicationContext.runLater(() -> {
            final OutputWindow window = context.getPopupContent();
            window.performCommand(executor, sink, window.createState(settings, dialogs));
        });
    }

    @Override
    @NotNull
    public CopyCallback createCopyCallback(@NotNull SinkSource sink) {
        return output.createViewer(sink);
    }

    @Override
    @NotNull
    public LogMessageFormatter supplyLogMessageFormatter() {
        return context.supplyLogMessageFormatter();
    }

    @Override
    @NotNull
    public NodeIndex getLayoutStore() {
        return context.getLayoutStore();
    }

    @Override
    public NodeIndex getNodeIndex() {
        return context.getLayoutStore();
    }

    @Override
    @Nullable
    public SvnUrl findLayout(SvnUrl url) {
        return context.getLayoutStore().getRepositoryRoot(url, false);
    }

    /**
     * The URL under the repository root of the project's first working copy; as given when the
     * project has none.
     */
    @Override
    public SvnUrl resolveUrl(SvnUrl relative) {
        final SvnUrl url = root != null ? RepositoryRoot.toUrl(root) : null;
        final SvnUrl repositoryRoot = url != null ? findLayout(url) : null;
        return repositoryRoot != null ? repositoryRoot.appendPath(relative.getSvnPath()) : relative;
    }

    @Override
    @Nullable
    public RepositoryRoot getRoot() {
        return root;
    }

    @Override
    @Nullable
    public ChangeSetRegistry getRegistry() {
        return root != null ? root.getChangeSetRegistry() : null;
    }

    @Override
    @NotNull
    public List getElements() {
        return root != null ? root.getWorkingCopies() : Collections.emptyList();
    }

    @Override
    @NotNull
    public SourceUrl getSource() {
        final SourceUrl source = findSource();
        if (source == null) {
            throw new IllegalStateException("The project has no working copies");
        }
        return source;
    }

    @Override
    @Nullable
    public SourceUrl findSource() {
        return root != null ? root.getProject() : null;
    }

    @Override
    @Nullable
    public ShellNotifier getShellNotifier() {
        return null;
    }

    @Override
    public ContextServices getServices() {
        return this;
    }

    @Override
    public Selection3 getSelection() {
        return context.getProcessFactory().getBounds();
    }

    @Override
    @NotNull
    public AuxiliaryServices getAuxiliaryServices() {
        return this;
    }

    @Override
    @NotNull
    public ChildProvider getChildProvider() {
        return this;
    }

    @Override
    @NotNull
    public WorkingCopyModelHolder getWorkingCopyModelHolder() {
        return this;
    }
}
