/*
 * Implements Host by handing each call, unchanged, to a wrapped Host. A subclass overrides only
 * the members it wants to change and inherits the rest. Nothing is cached, so each result reflects
 * the delegate's state at the moment of the call. PathContext, for example, overrides just the two
 * source lookups.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.talvatra.ServiceLocator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ForwardingContext implements Host {

    /**
     * Target of all forwarding, set once and never reassigned. The constructor's non-null check is
     * an assert, so it only takes effect when assertions are enabled.
     */
    private final Host delegate;

    /**
     * Protected on an abstract class, so an instance exists only as a subclass that supplies the
     * Host to wrap.
     */
    protected ForwardingContext(@NotNull Host delegate) {
        assert delegate != null;
        this.delegate = delegate;
    }

    @Override
    public ContextServices getServices() {
        return this.delegate.getServices();
    }

    @Override
    public Edition getRepository() {
        return this.delegate.getRepository();
    }

    @Override
    public SelectionModel getWorkspace() {
        return this.delegate.getWorkspace();
    }

    @Override
    public CommandQueue getCommandQueue() {
        return this.delegate.getCommandQueue();
    }

    @Override
    public NodeIndex getLayoutStore() {
        return this.delegate.getLayoutStore();
    }

    @Override
    public SvnUrl findLayout(SvnUrl url) {
        return this.delegate.findLayout(url);
    }

    @Override
    public SelectionModel getSelectionModel() {
        return this.delegate.getSelectionModel();
    }

    @Override
    public ServiceLocator getSettings() {
        return this.delegate.getSettings();
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        return this.delegate.getTaskExecutor();
    }

    @Override
    public @NotNull RunnableManager getRunnableManager() {
        return this.delegate.getRunnableManager();
    }

    @Override
    public @NotNull ActionContext2 getActionContext() {
        return this.delegate.getActionContext();
    }

    /**
     * The callback is created by the wrapped host. A subclass that needs its own callback must
     * override this method.
     */
    @Override
    public @NotNull CopyCallback createCopyCallback(SinkSource sink) {
        return this.delegate.createCopyCallback(sink);
    }

    @Override
    public @NotNull List getElements() {
        return this.delegate.getElements();
    }

    @Override
    public @NotNull SourceUrl getSource() {
        return this.delegate.getSource();
    }

    @Override
    public @Nullable SourceUrl findSource() {
        return this.delegate.findSource();
    }

    @Override
    public @NotNull Executor getExecutor() {
        return this.delegate.getExecutor();
    }

    @Override
    public @NotNull SvnContext createSvnEnvironment()
    {
        return this.delegate.createSvnEnvironment();
    }

    @Override
    public RepositoryRoot getRoot() {
        return this.delegate.getRoot();
    }

    @Override
    public ChangeSetRegistry getRegistry() {
        return this.delegate.getRegistry();
    }

    @Override
    public NodeIndex getNodeIndex() {
        return this.delegate.getNodeIndex();
    }

    @Override
    public SvnUrl resolveUrl(SvnUrl relative) {
        return this.delegate.resolveUrl(relative);
    }

    @Override
    public @Nullable LogMessageFormatter supplyLogMessageFormatter()
    {
        return this.delegate.supplyLogMessageFormatter();
    }

    /**
     * Forwarded as is to the delegate, which works with its own getters rather than any overrides
     * in a subclass of this wrapper.
     */
    @Override
    public void runCommand(CommandExecutor executor, SinkSource sink)
    {
        this.delegate.runCommand(executor, sink);
    }

    @Override
    public @NotNull WorkingCopyModelHolder getWorkingCopyModelHolder()
    {
        return this.delegate.getWorkingCopyModelHolder();
    }

    @Override
    public @NotNull ChildProvider getChildProvider()
    {
        return this.delegate.getChildProvider();
    }

    @Override
    public @Nullable ShellNotifier getShellNotifier()
    {
        return this.delegate.getShellNotifier();
    }

    @Override
    public @NotNull AuxiliaryServices getAuxiliaryServices()
    {
        return this.delegate.getAuxiliaryServices();
    }

}
