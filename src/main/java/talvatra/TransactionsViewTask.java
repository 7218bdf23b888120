package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The transactions tab of the project window. Creates the tab's toolbar and revision tree and
 * writes them, with the selection model over the tree, back into the package-private fields of its
 * ProjectTransactions, which then sets up the actions of the view.
 */
final class TransactionsViewTask extends AbstractTab {
    final ProjectTransactions owner;
    /**
     * The view mode the selection model follows; the other one goes to the base tab.
     */
    final ViewModeProvider modelTabInfo;

    TransactionsViewTask(@NotNull ProjectTransactions owner, @NotNull String id, @NotNull String title, @NotNull ViewModeProvider tabInfo,
                         @NotNull ViewModeProvider modelTabInfo) {
        super(id, title, tabInfo);
        this.owner = owner;
        this.modelTabInfo = modelTabInfo;
    }

    /**
     * The tab's toolbar, which ProjectTransactions.buildDialog fills.
     */
    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        owner.dialogHost = MenuBuilder.create(parent);
        return owner.dialogHost.getControl();
    }

    /**
     * The revision tree. It shows the revisions of the change sets the owner refreshes, styled by
     * the owner's working-copy states, and is grouped with the owner's layouts.
     */
    @NotNull
    @Override
    protected Control createPanel(@NotNull Composite parent) {
        PageLayout client = PageLayout.create(parent);
        LogEnvironment environment = owner.getWorkingCopy().getEnvironment();
        owner.tableModel = new RevisionTreeView(this::getTargets, owner.discoveredExternals, owner.rootStatus, owner, owner.repository,
                owner, null, null, owner.repository.getNodeIndex(), environment, client.getPanel());

        CredentialsProvider credentials = owner.projectRoot.getContextFactory();
        SvnSupport svnSupport = new SvnSupport() {
            @NotNull
            @Override
            public ClientSettings getClientFactory() {
                return ClientSettings.create();
            }

            @NotNull
            @Override
            public CredentialsProvider getCredentialsProvider() {
                return credentials;
            }
        };
        TransactionModel model = new TransactionModel(owner.tableModel, owner, modelTabInfo, svnSupport, owner.progress,
                credentials.getOfflineMode());
        owner.rootTransaction = model;
        owner.tableModel.getTreeViewer().addSelectionListener(model::fireChanged);
        // The transactions' actions apply while the tree has the focus.
        modelTabInfo.register("transactions", getFocusTargets(), Collections.emptySet());
        owner.refreshCoordinator.setTransactionModel(model);

        // A location dropped on the tree is watched from then on, so all sets are refreshed.
        owner.transactionTracker = AddLocationAction.create(owner.tableModel.getTreeViewer(), new ChangeListener4() {
            @Override
            public void refresh() {
                owner.refreshAll();
            }

            @Override
            public void update(RefreshType type, boolean flag) {
                owner.refresh(type, flag);
            }
        }, owner.projectRoot, owner.repository.getActionContext());

        owner.initViews(model);
        // The progress of the transactions' tasks shows below the tree while they run.
        owner.progress.createControl(parent);
        return client.getContent();
    }

    @Override
    protected Set getFocusTargets() {
        return Collections.singleton(owner.tableModel.getControl());
    }

    /**
     * The targets of the change sets the owner currently refreshes.
     */
    @NotNull
    private Set getTargets() {
        Set targets = new HashSet();
        for (PathKey key : (Set<PathKey>) owner.getPaths()) {
            targets.add(key.getPath());
        }
        return targets;
    }
}
