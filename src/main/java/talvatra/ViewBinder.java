package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Binds views to their model; for compare windows it also provides the navigation and
 * whitespace actions of the diff viewer and their place in the toolbar.
 */
public interface ViewBinder {

    ActionId FIRST_DIFFERENCE = ActionId.of("compare-first-difference");
    ActionId PREVIOUS_DIFFERENCE = ActionId.of("compare-previous-difference");
    ActionId NEXT_DIFFERENCE = ActionId.of("compare-next-difference");
    ActionId IGNORE_WHITESPACE = ActionId.of("compare-ignore-whitespace");

    /**
     * Toolbar group of the navigation actions.
     */
    List<ActionId> PRIMARY_GROUP = List.of(PREVIOUS_DIFFERENCE, NEXT_DIFFERENCE);
    /**
     * Toolbar group of the comparison options.
     */
    List<ActionId> SECONDARY_GROUP = List.of(IGNORE_WHITESPACE);

    String IGNORE_WHITESPACE_KEY = "compare.ignoreWhitespace";

    void bind(@NotNull ProjectTransactions transactions);

    /**
     * Registers the viewer's actions with the window's actions and applies the stored options.
     */
    static void bind(@NotNull DiffViewer viewer, @NotNull DiffHighlighter highlighter, @NotNull CompareContext context,
                     @NotNull ActionContext2 errorSink, @NotNull CompareContent actions, @NotNull BooleanStore settings) {
        viewer.setIgnoreWhitespace(settings.getBoolean(IGNORE_WHITESPACE_KEY, false));

        final AbstractProgressTask first = new ViewerAction("First Difference", viewer::selectFirstDifference,
                () -> viewer.getDifferenceCount() > 0);
        final AbstractProgressTask previous = new ViewerAction("Previous Difference", viewer::selectPreviousDifference,
                viewer::hasPreviousDifference);
        final AbstractProgressTask next = new ViewerAction("Next Difference", viewer::selectNextDifference,
                viewer::hasNextDifference);
        final AbstractProgressTask ignoreWhitespace = new ViewerAction("Ignore Whitespace", () -> {
            viewer.setIgnoreWhitespace(!viewer.isIgnoreWhitespace());
            settings.setBoolean(IGNORE_WHITESPACE_KEY, viewer.isIgnoreWhitespace());
        }, () -> true);
        ignoreWhitespace.setSelectable(true);
        final AbstractProgressTask goToLine = new ViewerAction("Go to Line", () -> {
            final GoToLineDialog dialog = new GoToLineDialog(errorSink);
            dialog.open(() -> viewer.revealLine(dialog.getLine() - 1));
        }, () -> true);

        final List<AbstractProgressTask> all = List.of(first, previous, next, ignoreWhitespace);
        viewer.addChangeListener(() -> {
            all.forEach(AbstractProgressTask::updateState);
            ignoreWhitespace.setSelected(viewer.isIgnoreWhitespace());
        });
        all.forEach(AbstractProgressTask::updateState);
        ignoreWhitespace.setSelected(viewer.isIgnoreWhitespace());

        actions.addAction(FIRST_DIFFERENCE, first);
        actions.addAction(PREVIOUS_DIFFERENCE, previous);
        actions.addAction(NEXT_DIFFERENCE, next);
        actions.addAction(IGNORE_WHITESPACE, ignoreWhitespace);
        actions.addAction(FileComparePanel2.gotoLineId, goToLine);
    }

    /**
     * Adds the actions that every compare toolbar starts with.
     */
    static void addDefaults(@NotNull MenuSpecBuilder builder) {
        builder.addSeparator(false);
        builder.add(FIRST_DIFFERENCE);
    }

    /**
     * An action on the viewer, enabled while its condition holds.
     */
    final class ViewerAction extends AbstractProgressTask {
        private final Runnable action;
        private final java.util.function.BooleanSupplier enabled;

        ViewerAction(String name, Runnable action, java.util.function.BooleanSupplier enabled) {
            super(name);
            this.action = action;
            this.enabled = enabled;
        }

        @Override
        protected void execute() {
            action.run();
        }

        @Override
        protected boolean computeEnabled() {
            return enabled.getAsBoolean();
        }
    }
}
