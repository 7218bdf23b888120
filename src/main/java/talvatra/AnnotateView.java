package talvatra;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of an annotate dialog: stepping from the revision of the selected line to the
 * first, previous, next or last annotated revision, copying its author, and the context menu of
 * the lines. The actions run by their keystrokes in the dialog's window.
 */
final class AnnotateView {
    @NotNull
    private final AnnotationTableView table;
    @NotNull
    private final AnnotateSvnEnvironmentProvider provider;
    @NotNull
    private final RevisionSorter sorter;
    @NotNull
    private final ShortcutKeymap keymap;
    private final Map<ActionId, AbstractProgressTask> actions = new LinkedHashMap<>();
    private final Listener keyListener = this::handleKey;
    @NotNull
    private Window frame;
    private boolean busy;

    AnnotateView(@NotNull final AnnotateDialog2 dialog, @NotNull final LogSession2 session, @NotNull final Window frame,
                 @NotNull final AnnotateActions annotateActions, @NotNull final ShortcutKeymap keymap,
                 @NotNull final AnnotateSvnEnvironmentProvider provider, @NotNull final AnnotationTableView table,
                 @NotNull final RevisionSorter sorter, @NotNull final ActionContext2 context) {
        this.table = table;
        this.provider = provider;
        this.sorter = sorter;
        this.keymap = keymap;
        this.frame = frame;

        register(AnnotateActions.FIRST_REVISION, new StepAction(Integer.MIN_VALUE), annotateActions);
        register(AnnotateActions.PREVIOUS_REVISION, new StepAction(-1), annotateActions);
        register(AnnotateActions.NEXT_REVISION, new StepAction(1), annotateActions);
        register(AnnotateActions.LAST_REVISION, new StepAction(Integer.MAX_VALUE), annotateActions);
        // Nothing in the annotation knows the change before a line's, so this stays disabled.
        register(AnnotateActions.PRECEDING_LINE, new PlaceholderAction(), annotateActions);
        register(AnnotateActions.SHOW_REVISION_CHANGES, new RevisionDetailsAction(provider, dialog.getExecutorSink(), session, context), annotateActions);
        register(AnnotateActions.SHOW_FILE_CHANGES, new ChangesFromPreviousRevisionAction(provider, dialog.getExecutorSink(), session, context), annotateActions);
        register(AnnotateActions.COPY_AUTHOR, new CopyAuthorAction(), annotateActions);

        frame.getShell().getDisplay().addFilter(SWT.KeyDown, keyListener);
        table.getControl().addListener(SWT.Selection, event -> refresh());
    }

    /**
     * Adds the context menu of the selected lines.
     */
    public void addMenuItems(@NotNull final MenuSink menu) {
        menu.add(actions.get(AnnotateActions.SHOW_REVISION_CHANGES));
        menu.add(actions.get(AnnotateActions.SHOW_FILE_CHANGES));
        menu.addSeparator();
        menu.add(actions.get(AnnotateActions.COPY_AUTHOR));
    }

    /**
     * Brings the actions' enabled states up to date.
     */
    public void refresh() {
        for (AbstractProgressTask action : actions.values()) {
            action.updateState();
        }
    }

    /**
     * While the dialog is busy annotating, the actions are disabled.
     */
    public void setBlameAllRevisions(final boolean busy) {
        this.busy = busy;
        refresh();
    }

    /**
     * The window whose keystrokes run the actions, after the dialog moved to another one.
     */
    public void setFrame(@NotNull final Window frame) {
        this.frame = frame;
    }

    public void dispose() {
        frame.getShell().getDisplay().removeFilter(SWT.KeyDown, keyListener);
        for (AbstractProgressTask action : actions.values()) {
            keymap.unregister(action);
        }
    }

    private void register(@NotNull final ActionId id, @NotNull final AbstractProgressTask action, @NotNull final AnnotateActions annotateActions) {
        action.setActionId(id);
        final String name = annotateActions.getActions().getMenuItemName(id);
        if (name != null) {
            action.setName(name);
        }
        keymap.applyKeystroke(action);
        actions.put(id, action);
    }

    private void handleKey(@NotNull final Event event) {
        if (!(event.widget instanceof org.eclipse.swt.widgets.Control)) {
            return;
        }
        final Shell shell = ((org.eclipse.swt.widgets.Control) event.widget).getShell();
        if (shell != frame.getShell()) {
            return;
        }
        final KeyBinding pressed = KeyBinding.of(event.stateMask & SWT.MODIFIER_MASK, event.keyCode);
        for (AbstractProgressTask action : actions.values()) {
            if (pressed.equals(action.getKeystroke()) && action.isEnabled()) {
                event.doit = false;
                action.run();
                return;
            }
        }
    }

    @Nullable
    private RevisionValue getSelectedRevision() {
        return provider.getCurrent();
    }

    /**
     * Selects the first line of the revision the steps away from that of the selected line, in the
     * user's order of revisions; the extreme steps go to the first or last revision.
     */
    private final class StepAction extends AbstractProgressTask {
        private final int step;

        StepAction(final int step) {
            this.step = step;
        }

        @Override
        protected void execute() {
            final List revisions = sorter.sort(provider.getRevisions());
            final int current = revisions.indexOf(getSelectedRevision());
            final int target;
            if (step == Integer.MIN_VALUE) {
                target = 0;
            } else if (step == Integer.MAX_VALUE) {
                target = revisions.size() - 1;
            } else {
                target = current + step;
            }
            if (target >= 0 && target < revisions.size()) {
                table.selectRevision((AnnotatedRevision) revisions.get(target));
            }
        }

        @Override
        protected boolean computeEnabled() {
            return !busy && getSelectedRevision() != null;
        }
    }

    /**
     * Copies the author of the selected line's revision to the clipboard.
     */
    private final class CopyAuthorAction extends AbstractProgressTask {
        @Override
        protected void execute() {
            final RevisionValue revision = getSelectedRevision();
            if (revision != null && revision.getAuthor() != null) {
                ApplicationContext.copyToClipboard(revision.getAuthor());
            }
        }

        @Override
        protected boolean computeEnabled() {
            final RevisionValue revision = getSelectedRevision();
            return !busy && revision != null && revision.getAuthor() != null;
        }
    }
}
