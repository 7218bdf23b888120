package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * The button beside the issue field of the commit message: offers the earlier commit messages in
 * a menu, and the picked one goes into the message editor.
 */
final class MessageHistoryAction extends AbstractProgressTask {
    private final CommitOperation operation;
    private final MessageHistory history;
    private final MessageEditor editor;

    MessageHistoryAction(@NotNull CommitOperation operation, @NotNull MessageHistory history, @NotNull MessageEditor editor) {
        super(Strings.withEllipsis("Recent Messages"));
        this.operation = operation;
        this.history = history;
        this.editor = editor;
        updateState();
    }

    @Override
    protected void execute() {
        final Menu menu = new Menu(operation.getShell(), SWT.POP_UP);
        for (String message : history.getMessages()) {
            final MessageMenuItem action = new MessageMenuItem(message, editor);
            final MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(action.getName());
            item.addListener(SWT.Selection, event -> action.run());
        }
        menu.addListener(SWT.Hide, event -> menu.getDisplay().asyncExec(menu::dispose));
        menu.setLocation(menu.getDisplay().getCursorLocation());
        menu.setVisible(true);
    }

    @Override
    protected boolean computeEnabled() {
        return !history.getMessages().isEmpty();
    }
}
