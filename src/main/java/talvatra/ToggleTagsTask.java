/*
 * A checkable task that flips whether the owner shows its secondary content. create returns null
 * when the model's revision provider is unavailable, so callers must handle having no task. Each
 * run inverts the task's selected state and passes the new value to setSecondaryVisible, so the
 * owner's flag follows the task's selection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToggleTagsTask extends BaseTask {
    private final ProjectTransactions owner;

    @Nullable
    public static ToggleTagsTask create(@NotNull TransactionModel model, ProjectTransactions mergeControl) {
        if (model == null) {
            throwNullArgument(0);
        }

        return !model.getContext().getRevisionProvider().isAvailable() ? null : new ToggleTagsTask(model, mergeControl);
    }

    private ToggleTagsTask(@NotNull TransactionModel model, @NotNull ProjectTransactions owner) {
        super(model);
        if (model == null) {
            throwNullArgument(1);
        }
        if (owner == null) {
            throwNullArgument(2);
        }

        this.owner = owner;

        // Enabled is set to true before the first updateState is called.
        setEnabled(true);

        updateState();
    }

    protected boolean canRun(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(3);
        }

        // Runnable only while the model is idle and enabled.
        return !model.isBusy() && model.isEnabled();
    }

    protected void toggle(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(4);
        }

        // Example: a selected task becomes unselected and the owner is told false; the next run
        // sets both back to true.
        boolean visible = !isSelected();

        setSelected(visible);
        this.owner.setSecondaryVisible(visible);
    }

    @Override
    protected void execute(@NotNull Object object) {
        toggle((TransactionModel) object);
    }

    @Override
    protected boolean canRun(@NotNull Object object) {
        return canRun((TransactionModel) object);
    }

    private static void throwNullArgument(int n) {
        Object[] arrayOfObject = new Object[1];
        // n == 2, the owner check, reports argument 1; any other n reports argument 0.
        switch (n) {
            case 2:
                arrayOfObject[0] = "1";
                break;
            default:
                arrayOfObject[0] = "0";
        }
        String str = String.format("Argument %s for @NotNull parameter must not be null", arrayOfObject);
        throw new IllegalArgumentException(str);
    }
}
