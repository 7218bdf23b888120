package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.sc.application.Application;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files section of the commit: shows the commit's root groups with their message panel, one
 * group alone or several in a list, and hands each group's checked items and message to the
 * commit. It is also the change model of the shown items.
 */
final class CommitPanel implements ChangeModel {
    private final CommitOperation operation;
    private final ResultSink resultSink;
    private final CommitEnvironment environment;
    private final ActionContext2 context;
    private final CompareContext compareContext;
    private final RepositoryContext repositoryContext;
    private final FrameFactory frameFactory;
    private final Application application;

    private final List<CommitRootsModel> roots = new ArrayList<>();
    private Composite container;
    @Nullable
    private CommitRootsView view;
    @Nullable
    private Change selected;

    CommitPanel(CommitOperation operation, ResultSink resultSink, CommitEnvironment environment, ActionContext2 context,
                CompareContext compareContext, RepositoryContext repositoryContext, FrameFactory frameFactory, Application application) {
        this.operation = operation;
        this.resultSink = resultSink;
        this.environment = environment;
        this.context = context;
        this.compareContext = compareContext;
        this.repositoryContext = repositoryContext;
        this.frameFactory = frameFactory;
        this.application = application;
    }

    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        container = CompositeUtils.createComposite(parent);
        container.setLayout(new FillLayout());
        showRoots();
        return container;
    }

    /**
     * The control that takes the focus: the message of the shown group.
     */
    public Control getActiveControl() {
        return view != null ? view.getControl() : container;
    }

    /**
     * Shows the groups: a single group directly, several in a list of groups.
     */
    public void setItems(@NotNull final Set<CommitRootsModel> items) {
        roots.clear();
        roots.addAll(items);
        showRoots();
    }

    /**
     * Takes over the shown message, gives every group's checked items and message to its commit
     * settings, then goes on with the commit.
     */
    public void commit(@NotNull final CompareOptions options, @NotNull final ActionContext2 actionContext, @NotNull final Runnable next) {
        if (view != null) {
            view.refresh();
        }
        final Set settings = new HashSet();
        for (final CommitRootsModel root : roots) {
            final List<CommitItem2> checked = new ArrayList<>();
            for (final Object entry : root.getEntries()) {
                final CommitItem3 item = (CommitItem3) entry;
                if (item.isSelected()) {
                    checked.add(item.getItem2());
                }
            }
            // The entered issue IDs go into the message as the group's bugtraq:message says.
            settings.addAll(root.applyChanges(new ChangeSet(checked),
                    BugtraqProperties.addIssues(BugtraqPropertiesFinder.getProperties(root.getSourceRoot()), root.getMessage(), root.getFilteredEntries())));
        }
        // With the reminder on (Preferences), a group without a message asks first; declined, the
        // options carry no items, so Finish commits nothing.
        if (environment.createCommitOptions().isShowDeleted() && roots.stream().anyMatch(root -> StringUtil.isEmpty(root.getMessage()))
                && !Dialogs.confirm(null, CommitMessages.reminderTitle(), CommitMessages.noMessageQuestion(), CommitMessages.noMessageWarning(), CommitMessages.continueLabel(), true, actionContext)) {
            options.setExcludedItems(null);
            return;
        }
        // So does a group whose bugtraq-properties warn when its issue field is left empty.
        if (roots.stream().anyMatch(root -> BugtraqProperties.warnsWithout(BugtraqPropertiesFinder.getProperties(root.getSourceRoot()), root.getFilteredEntries()))
                && !Dialogs.confirm(null, CommitMessages.commitTitle(), "Do you want to proceed without entering an issue ID?", "The bugtraq-properties ask for an issue ID with each commit.", CommitMessages.continueLabel(), true, actionContext)) {
            options.setExcludedItems(null);
            return;
        }
        // The options hold fresh copies of the groups' settings; the commit goes on with the
        // groups' own, which carry the checked items and the message.
        options.setExcludedItems(settings);
        next.run();
    }

    /**
     * The message of each group by the URL of its root; null while no group is shown.
     */
    @Nullable
    public Map<SvnUrl, String> getFileToItemMap() {
        if (roots.isEmpty()) {
            return null;
        }
        final Map<SvnUrl, String> messages = new HashMap<>();
        for (final CommitRootsModel root : roots) {
            if (root.getRevisionInfo() != null && root.getMessage() != null) {
                messages.put(root.getRevisionInfo(), root.getMessage());
            }
        }
        return messages;
    }

    /**
     * Drops the groups and the shown message.
     */
    public void clear() {
        roots.clear();
        selected = null;
        if (view != null) {
            view.dispose();
        }
    }

    @Override
    public List getChanges() {
        final List<Object> changes = new ArrayList<>();
        for (final CommitRootsModel root : roots) {
            changes.addAll(root.getEntries());
        }
        return changes;
    }

    @Override
    @Nullable
    public Change getSelected() {
        return selected;
    }

    @Override
    public boolean isSelectable(final Change change) {
        return change instanceof CommitItem3;
    }

    /**
     * The rows give no contents of their own, so both sides are null.
     */
    @Override
    @Nullable
    public Delegate getLocalStatus(final Change change, final SvnContext svnContext) {
        return null;
    }

    @Override
    @Nullable
    public Delegate getRemoteStatus(final Change change, final SvnContext svnContext) {
        return null;
    }

    @Override
    public void select(final Change change) {
        selected = change;
    }

    @Override
    @NotNull
    public Runnable getRefreshTask() {
        return this::showRoots;
    }

    private void showRoots() {
        if (container == null || container.isDisposed() || roots.isEmpty()) {
            return;
        }
        if (view != null) {
            view.dispose();
        }
        for (final Control child : container.getChildren()) {
            child.dispose();
        }
        view = roots.size() == 1
               ? new ChangeItemView(operation, resultSink, environment, this, compareContext, repositoryContext, frameFactory, application, context)
               : new CommitPreviewSection(operation, resultSink, environment, this, compareContext, repositoryContext, frameFactory, application, context);
        view.createControl(container);
        // Laid out before the rows are set: a virtual table packs its columns to the rows within
        // its height, so with no size yet only to the headers.
        container.layout(true, true);
        view.setRoots(new ArrayList<>(roots));
    }
}
