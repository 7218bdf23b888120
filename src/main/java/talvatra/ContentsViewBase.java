package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view that shows the old and new contents of one item side by side, loaded by a
 * {@link ChangesContentsController}; subclasses say how an item is loaded and which items neighbour it.
 */
public abstract class ContentsViewBase {
    private static final Color CHANGE_BACKGROUND = new Color(255, 240, 200);

    @NotNull
    private final FontSpec fontSpec;
    @NotNull
    private final ChangesViewSettings settings;
    /**
     * The move ids the contents controller tracks; shared with it.
     */
    private final List items = new ArrayList();
    private final ViewColors colors = new ViewColors();

    private ChangesContentsController contentsController;
    @Nullable
    private Object currentItem;
    @Nullable
    private PanelContext actions;
    @Nullable
    private Consumer<? super MenuBuilder.ToolbarSink> toolbarFiller;

    private Composite control;
    private Label header;
    private MenuBuilder toolbar;
    private StyledText oldText;
    private StyledText newText;
    private Font font;
    /**
     * The rows of the new side where a change starts, in order.
     */
    private List<Integer> changeRows = Collections.emptyList();
    /**
     * Which whitespace the line diff ignores, as the whitespace options are ticked: leading,
     * trailing, inner.
     */
    private final boolean[] ignoredWhitespace = new boolean[3];
    /**
     * Whether Previous Change is selecting the item before, which is then shown at its last change.
     */
    private boolean steppingBack;

    protected ContentsViewBase(@NotNull final ViewContext context, @NotNull final FontSpec fontSpec, @NotNull final ChangesViewSettings settings, @NotNull final Object host) {
        this.fontSpec = fontSpec;
        // The diff configuration of the settings, without the whitespace the options ignore.
        this.settings = () -> {
            final DiffConfig config = settings.getDiffConfig();
            synchronized (ignoredWhitespace) {
                return new DiffConfig(config.getOptions(), config.getAlgorithm(), ignoredWhitespace[0], ignoredWhitespace[1], ignoredWhitespace[2]);
            }
        };
    }

    /**
     * Loads the item in the background and then shows it as the mode says.
     */
    protected abstract void enqueueChange(@NotNull Object item, @NotNull GotoMode mode, @NotNull TextSettings settings, boolean reset);

    /**
     * Applies the text settings to the shown contents in the background.
     */
    protected abstract void enqueueRefresh(@NotNull TextSettings settings);

    /**
     * Drops the loaded contents so that the next load reads the item anew.
     */
    protected abstract void reload();

    /**
     * The path of the item, as shown when its contents cannot be.
     */
    @NotNull
    protected abstract FileKey resolveItem(@NotNull Object item);

    /**
     * Selects the item before (-1) or after (1) the current one that has changes, or returns null
     * when there is none; by default the view has no neighbouring items.
     */
    @Nullable
    protected Object findAdjacentChange(final int direction) {
        return null;
    }

    /**
     * The text above the contents: the path of the current item.
     */
    @NotNull
    protected String getTitle() {
        return currentItem != null ? resolveItem(currentItem).getPath() : "";
    }

    protected void setLoader(@NotNull final ChangesContentsController contentsController) {
        this.contentsController = contentsController;
    }

    @NotNull
    public final List getItems() {
        return items;
    }

    @NotNull
    public final ChangesViewSettings getSettings() {
        return settings;
    }

    @Nullable
    public final Object getCurrentItem() {
        return currentItem;
    }

    @NotNull
    protected final ViewColors getColors() {
        return colors;
    }

    /**
     * Shows the item: its contents are loaded in the background and shown as the mode says.
     */
    public final void showItem(@NotNull final Object item, @NotNull final GotoMode mode) {
        currentItem = item;
        enqueueChange(item, steppingBack && mode == GotoMode.TO_FIRST_CHANGE ? GotoMode.TO_LAST_CHANGE : mode, contentsController.getSettings(), false);
    }

    /**
     * Reads the current item anew, keeping the shown position.
     */
    public final void reloadContents() {
        reload();
        if (currentItem != null) {
            enqueueChange(currentItem, GotoMode.PRESERVE, contentsController.getSettings(), true);
        }
    }

    /**
     * Shows no item.
     */
    public final void clearContents() {
        currentItem = null;
        contentsController.clear();
        updateContents();
    }

    /**
     * Runs the runnable on the UI thread, unless the view has been disposed by then.
     */
    public final void asyncExec(@NotNull final Runnable runnable) {
        Display.getDefault().asyncExec(() -> {
            if (control == null || !control.isDisposed()) {
                runnable.run();
            }
        });
    }

    /**
     * Shows the loaded contents; with TO_FIRST_CHANGE it scrolls to the first change, with
     * TO_LAST_CHANGE to the last one.
     */
    public final void navigate(@NotNull final GotoMode mode) {
        runUpdate(this::updateContents, mode == GotoMode.TO_FIRST_CHANGE);
        if (mode == GotoMode.TO_LAST_CHANGE && !changeRows.isEmpty()) {
            reveal(changeRows.get(changeRows.size() - 1));
        }
    }

    /**
     * Runs the update without redrawing in between; with revealFirstChange TRUE it then scrolls to
     * the first change, otherwise (also with null) the position stays.
     */
    public final void runUpdate(@NotNull final Runnable update, @Nullable final Boolean revealFirstChange) {
        if (control == null) {
            update.run();
            return;
        }
        control.setRedraw(false);
        try {
            update.run();
            if (Boolean.TRUE.equals(revealFirstChange) && !changeRows.isEmpty()) {
                reveal(changeRows.get(0));
            }
        } finally {
            control.setRedraw(true);
        }
    }

    /**
     * Shows the contents the controller holds now, keeping the scroll position.
     */
    public final void updateContents() {
        updateActions();
        if (control == null || control.isDisposed()) {
            return;
        }
        header.setText(getTitle());
        final ChangesContents contents = contentsController.getContents();
        if (!(contents instanceof ContentsResult)) {
            changeRows = Collections.emptyList();
            oldText.setText("");
            newText.setText("");
            return;
        }
        final ContentsResult result = (ContentsResult) contents;
        // No line changes where no line diff was possible (a side unreadable or binary).
        final List<LineChange> changes = result.table.getChanges() != null ? result.table.getChanges() : Collections.emptyList();
        final int top = newText.getTopIndex();
        fillSide(oldText, result.oldSide, changes, true);
        fillSide(newText, result.newSide, changes, false);
        changeRows = new ArrayList<>();
        for (LineChange change : changes) {
            changeRows.add(toRow(result.newSide, change.getNewStart()));
        }
        oldText.setTopIndex(top);
        newText.setTopIndex(top);
    }

    /**
     * Shows why the item's contents cannot be shown instead of them.
     */
    public final void showProblem(@NotNull final ContentProblemInfo problem) {
        changeRows = Collections.emptyList();
        updateActions();
        if (control == null || control.isDisposed()) {
            return;
        }
        header.setText(getTitle());
        oldText.setText("");
        newText.setText(problem.getMessage());
    }

    /**
     * Creates the view: the title and tool bar above the old and new contents.
     */
    @NotNull
    public final Composite createControl(final boolean hasBorder, @NotNull final MenuModel menuModel, @NotNull final Composite parent, @NotNull final ActionContext2 context) {
        final Composite composite = new Composite(parent, hasBorder ? SWT.BORDER : SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        createGeneralOptions(composite).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        createAdvancedOptions(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final ActionMap actionMap = new ActionMap();
        registerActions(actionMap, menuModel, context);
        fillToolbar(actionMap, sink -> {
            sink.add(actionMap.get(DiffActions.PREVIOUS_CHANGE));
            sink.add(actionMap.get(DiffActions.NEXT_CHANGE));
        });
        return composite;
    }

    /**
     * Creates the row with the title and the tool bar.
     */
    @NotNull
    protected final Control createGeneralOptions(@NotNull final Composite parent) {
        final Composite row = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        row.setLayout(layout);
        header = new Label(row, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        header.setText(getTitle());
        toolbar = MenuBuilder.create(row);
        if (toolbarFiller != null) {
            toolbar.fill(toolbarFiller);
        }
        return row;
    }

    /**
     * Creates the old and new contents, side by side.
     */
    @NotNull
    protected final Control createAdvancedOptions(@NotNull final Composite parent) {
        final SashForm sides = new SashForm(parent, SWT.HORIZONTAL);
        control = sides;
        font = fontSpec.create(sides.getDisplay());
        oldText = createText(sides);
        newText = createText(sides);
        // both sides scroll together
        oldText.getVerticalBar().addListener(SWT.Selection, event -> newText.setTopIndex(oldText.getTopIndex()));
        newText.getVerticalBar().addListener(SWT.Selection, event -> oldText.setTopIndex(newText.getTopIndex()));
        sides.addDisposeListener(event -> font.dispose());
        updateContents();
        return sides;
    }

    /**
     * Registers the actions that reload the item, step to the previous and next change and go to a
     * line (as the compare window does), and the whitespace options, which compare the contents
     * anew without the whitespace they ignore.
     */
    protected final void registerActions(@NotNull final ActionMap actionMap, @NotNull final MenuModel menuModel, @NotNull final ActionContext2 context) {
        actionMap.register(com.miratra.talvatra.ActionIds.RELOAD, new ViewBinder.ViewerAction("Reload", this::reloadContents, () -> currentItem != null), menuModel);
        actionMap.register(DiffActions.PREVIOUS_CHANGE, new StepAction(-1), menuModel);
        actionMap.register(DiffActions.NEXT_CHANGE, new StepAction(1), menuModel);
        actionMap.register(FileComparePanel2.gotoLineId, new ViewBinder.ViewerAction("Go to Line", () -> {
            final GoToLineDialog dialog = new GoToLineDialog(context);
            dialog.open(() -> {
                if (contentsController.getContents() instanceof ContentsResult result) {
                    reveal(toRow(result.newSide, Math.max(0, dialog.getLine() - 1)));
                }
            });
        }, () -> currentItem != null), menuModel);
        actionMap.register(CompareActionIds.IGNORE_LEADING_WHITESPACE, createWhitespaceOption("Ignore Leading Whitespace", 0), menuModel);
        actionMap.register(CompareActionIds.IGNORE_TRAILING_WHITESPACE, createWhitespaceOption("Ignore Trailing Whitespace", 1), menuModel);
        actionMap.register(CompareActionIds.IGNORE_INNER_WHITESPACE, createWhitespaceOption("Ignore Inner Whitespace", 2), menuModel);
        this.actions = actionMap;
    }

    /**
     * The check item that ignores the kind of whitespace (an index into ignoredWhitespace); ticked
     * or unticked, the shown contents are compared anew.
     */
    @NotNull
    private AbstractProgressTask createWhitespaceOption(@NotNull final String name, final int kind) {
        final AbstractProgressTask[] option = new AbstractProgressTask[1];
        option[0] = new ViewBinder.ViewerAction(name, () -> {
            synchronized (ignoredWhitespace) {
                ignoredWhitespace[kind] = !ignoredWhitespace[kind];
                option[0].setSelected(ignoredWhitespace[kind]);
            }
            enqueueRefresh(contentsController.getSettings());
        }, () -> true);
        option[0].setSelectable(true);
        option[0].updateState();
        return option[0];
    }

    /**
     * Registers the actions that step through the changes with the registry, and the options item
     * under the id.
     */
    public final void attach(@NotNull final ActionRegistry registry, @NotNull final ActionId optionsId, @NotNull final ActionContext2 context) {
        registry.addAction(DiffActions.PREVIOUS_CHANGE, new StepAction(-1));
        registry.addAction(DiffActions.NEXT_CHANGE, new StepAction(1));
        registry.addAction(optionsId, createOptionsItem());
        this.actions = registry.getActions();
    }

    /**
     * The item that opens the comparison options; this view has none, so it is disabled.
     */
    @NotNull
    protected final AbstractProgressTask createOptionsItem() {
        return new PlaceholderAction();
    }

    /**
     * Fills the tool bar of the view with what the filler adds, from the actions, now or when the
     * tool bar is created.
     */
    public final void fillToolbar(@NotNull final PanelContext actions, @NotNull final Consumer<? super MenuBuilder.ToolbarSink> filler) {
        this.actions = actions;
        if (toolbar != null) {
            toolbar.refill(filler);
        } else {
            toolbarFiller = filler;
        }
        updateActions();
    }

    /**
     * The view's actions, each under its action id; empty before the view's control exists.
     */
    @NotNull
    public final Collection getActions() {
        return actions instanceof ActionMap map ? map.getAll() : Collections.emptyList();
    }

    public void dispose() {
        if (control != null && !control.isDisposed()) {
            control.getParent().dispose();
        }
    }

    @NotNull
    private StyledText createText(@NotNull final Composite parent) {
        final StyledText text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setFont(font);
        return text;
    }

    private static void fillSide(@NotNull final StyledText text, @NotNull final SideContents side, @NotNull final List<LineChange> changes, final boolean oldSide) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < side.lines.length; i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(stripLineEnd(side.lines[i]));
        }
        text.setText(builder.toString());
        for (LineChange change : changes) {
            final int start = toRow(side, oldSide ? change.getOldStart() : change.getNewStart());
            final int end = toRow(side, (oldSide ? change.getOldEnd() : change.getNewEnd()) + 1);
            if (end > start) {
                text.setLineBackground(start, Math.min(end, text.getLineCount()) - start, CHANGE_BACKGROUND);
            }
        }
    }

    /**
     * The row of the side that shows the line; a line past the end maps to the row past the end.
     */
    private static int toRow(@NotNull final SideContents side, final int line) {
        return line < side.rootToTarget.length ? side.rootToTarget[line] : side.lines.length;
    }

    @NotNull
    private static String stripLineEnd(@NotNull final String line) {
        int end = line.length();
        while (end > 0 && (line.charAt(end - 1) == '\n' || line.charAt(end - 1) == '\r')) {
            end--;
        }
        return line.substring(0, end);
    }

    private void reveal(final int row) {
        final int top = Math.max(0, row - 3);
        newText.setTopIndex(top);
        oldText.setTopIndex(top);
        if (row < newText.getLineCount()) {
            newText.setCaretOffset(newText.getOffsetAtLine(row));
        }
        updateActions();
    }

    /**
     * The index into changeRows of the next change from the caret in the direction, or -1.
     */
    private int findChangeRow(final int direction) {
        final int caretRow = newText == null ? -1 : newText.getLineAtOffset(newText.getCaretOffset());
        if (direction > 0) {
            for (int i = 0; i < changeRows.size(); i++) {
                if (changeRows.get(i) > caretRow) {
                    return i;
                }
            }
        } else {
            for (int i = changeRows.size() - 1; i >= 0; i--) {
                if (changeRows.get(i) < caretRow) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void updateActions() {
        if (actions == null) {
            return;
        }
        for (ActionId id : new ActionId[]{com.miratra.talvatra.ActionIds.RELOAD, DiffActions.PREVIOUS_CHANGE, DiffActions.NEXT_CHANGE, FileComparePanel2.gotoLineId}) {
            final AbstractProgressTask action = actions.getAction(id);
            if (action != null) {
                action.updateState();
            }
        }
    }

    /**
     * Steps to the previous or next change of the shown contents; past the first or last one, to
     * the neighbouring item with changes.
     */
    private final class StepAction extends AbstractProgressTask {
        private final int direction;

        StepAction(final int direction) {
            this.direction = direction;
        }

        @Override
        protected void execute() {
            final int index = findChangeRow(direction);
            if (index >= 0) {
                reveal(changeRows.get(index));
            } else {
                // The item before is shown at its last change, as the selection shows it.
                steppingBack = direction < 0;
                try {
                    findAdjacentChange(direction);
                } finally {
                    steppingBack = false;
                }
            }
        }

        @Override
        protected boolean computeEnabled() {
            return currentItem != null;
        }
    }

    /**
     * The colours the view draws with.
     */
    public static final class ViewColors {
        @NotNull
        public Color getSeparatorColor(@NotNull final Composite composite) {
            return composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        }
    }
}
