package talvatra;

import java.util.List;
import java.util.function.IntBinaryOperator;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * The actions that open a transaction and step through the transactions of the transactions view.
 */
public final class TransactionActions {
    private TransactionActions() {
    }

    /**
     * Opens the selected transaction. Nothing in the code opens one with what the caller passes,
     * so, like PlaceholderAction, the action stays disabled.
     */
    @NotNull
    public static AbstractProgressTask createOpen(@NotNull final SelectionModel selection, @NotNull final ActionContext context, @NotNull final RevisionSelection transactions, @NotNull final TransactionModel model, @NotNull final SelectionModel changes) {
        return new PlaceholderAction();
    }

    @NotNull
    public static AbstractProgressTask createFirst(@NotNull final SelectionModel selection, @NotNull final RevisionSelection transactions, @NotNull final TransactionModel model, @NotNull final SelectionModel changes) {
        return new StepAction(model, (current, count) -> 0);
    }

    @NotNull
    public static AbstractProgressTask createLast(@NotNull final SelectionModel selection, @NotNull final RevisionSelection transactions, @NotNull final TransactionModel model, @NotNull final SelectionModel changes) {
        return new StepAction(model, (current, count) -> count - 1);
    }

    @NotNull
    public static AbstractProgressTask createNext(@NotNull final SelectionModel selection, @NotNull final RevisionSelection transactions, @NotNull final TransactionModel model, @NotNull final SelectionModel changes) {
        return new StepAction(model, (current, count) -> current < 0 ? 0 : current + 1);
    }

    @NotNull
    public static AbstractProgressTask createPrevious(@NotNull final SelectionModel selection, @NotNull final RevisionSelection transactions, @NotNull final TransactionModel model, @NotNull final SelectionModel changes) {
        return new StepAction(model, (current, count) -> current < 0 ? count - 1 : current - 1);
    }

    public static void register(final NameRegistry registry) {
        registry.register(ActionIds.OPEN_TRANSACTION, Strings.localize("Open Transaction"));
        registry.register(ActionIds.TRANSACTION_SHOW_CHANGES, Strings.localize("Show Transaction Changes"));
        registry.register(ActionIds.FIRST_TRANSACTION, Strings.localize("First Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777223);
        registry.register(ActionIds.PREVIOUS_TRANSACTION, Strings.localize("Previous Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777217);
        registry.register(ActionIds.NEXT_TRANSACTION, Strings.localize("Next Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777218);
        registry.register(ActionIds.LAST_TRANSACTION, Strings.localize("Last Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777224);
    }

    /**
     * Selects another transaction of the transactions view: the step gives the index of the
     * transaction to select from the index of the selected one (-1 for none) and the number of
     * transactions. It is enabled while that index exists and differs from the selected one.
     */
    private static final class StepAction extends AbstractProgressTask {
        @NotNull
        private final TransactionModel model;
        @NotNull
        private final IntBinaryOperator step;

        StepAction(@NotNull final TransactionModel model, @NotNull final IntBinaryOperator step) {
            this.model = model;
            this.step = step;
            model.getTransactionSource().getTreeViewer().addSelectionListener(this::updateState);
            updateState();
        }

        @Override
        protected boolean computeEnabled() {
            final int target = targetIndex();
            return target >= 0 && target != selectedIndex();
        }

        @Override
        protected void execute() {
            final int target = targetIndex();
            if (target >= 0) {
                final CellTree tree = model.getTransactionSource().getTreeViewer();
                tree.select((TreeNode3) tree.getRootNodes().get(target), true);
            }
        }

        private int targetIndex() {
            if (!model.isTransactionsMode()) {
                return -1;
            }
            final int count = model.getTransactionSource().getTreeViewer().getRootNodes().size();
            final int target = step.applyAsInt(selectedIndex(), count);
            return target >= 0 && target < count ? target : -1;
        }

        /**
         * The index of the transaction that holds the selected node, or -1.
         */
        private int selectedIndex() {
            final CellTree tree = model.getTransactionSource().getTreeViewer();
            TreeNode3 node = tree.getSelectedNode();
            if (node == null) {
                return -1;
            }
            final List roots = tree.getRootNodes();
            while (node != null && !roots.contains(node)) {
                node = node.getParent();
            }
            return node != null ? roots.indexOf(node) : -1;
        }
    }
}
