package talvatra;

import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a command finds in the context it runs in: the repository root and working copy source, the
 * selected elements, where to report and how to run further work.
 */
public interface ContextProvider {
    RepositoryRoot getRoot();

    @NotNull
    ActionContext2 getActionContext();

    @NotNull
    Executor getExecutor();

    NodeIndex getNodeIndex();

    @NotNull
    SourceUrl getSource();

    @Nullable
    SourceUrl findSource();

    @NotNull
    List getElements();

    SelectionModel getSelectionModel();

    @NotNull
    RunnableManager getRunnableManager();

    @NotNull
    CopyCallback createCopyCallback(SinkSource sink);

    void runCommand(CommandExecutor executor, SinkSource sink);

    SvnUrl resolveUrl(SvnUrl relative);

    @Nullable
    ShellNotifier getShellNotifier();
}
