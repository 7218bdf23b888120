/*
 * Delete action of the log cache table, runnable only when the selection is non-empty. When run,
 * it takes the selected rows and asks for confirmation through a CheckboxDialog only if at least
 * one row holds a real cache. It then runs CacheRemoveTask in the background with the given
 * executor, progress handler and context. Rows that are only rejected URLs are removed without any
 * prompt.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class RemoveCacheAction extends ItemListController {

    private final TableWrapper table;
    private final Executor executor;
    private final LogCacheStore2 cache;
    private final ProgressHandler handler;
    private final ActionContext2 context;

    /**
     * The table and store are not checked for null and are passed on to CacheRemoveTask as given.
     */
    public RemoveCacheAction(@NotNull CompareItem selection, TableWrapper table, @NotNull Executor executor, LogCacheStore2 cache, @NotNull ProgressHandler handler, @NotNull ActionContext2 context) {
        super(selection);
        if (selection == null) {
            throwNullError(0);
        }

        if (executor == null) {
            throwNullError(1);
        }

        if (handler == null) {
            throwNullError(2);
        }

        if (context == null) {
            throwNullError(3);
        }

        this.table = table;
        this.executor = executor;
        this.cache = cache;
        this.handler = handler;
        this.context = context;
        this.setName(Strings.localize(LogCacheTexts.deleteLabel()));
        this.initialize();
    }

    @Override
    protected boolean isRunnable(@NotNull CompareItem selection) {
        if (selection == null) {
            throwNullError(4);
        }

        // Both conditions must hold: the base class's check and at least one selected item.
        return super.isRunnable(selection) && selection.size() > 0;
    }

    protected void removeItems(@NotNull CompareItem selection) {
        if (selection == null) {
            throwNullError(5);
        }

        final Set items = selection.getItems();
        this.confirmThen(items, () -> {
            BackgroundRunner.run(new CacheRemoveTask(items, this.table, this.cache), this.executor, "Please wait", true, true, this.handler, this.context);
        });
    }

    // Asks for confirmation only if a real cache (not just a rejected URL) is going to be deleted.
    private void confirmThen(Set items, Runnable action) {
        // Scans until it finds the first row with a non-null cache. If there is none, including
        // for an empty set, action runs at once. Otherwise the dialog is opened with a
        // CacheRemoveCallback, which runs action when the dialog calls it.
        Iterator iterator = items.iterator();

        CacheEntryItem entry;
        do {
            if (!iterator.hasNext()) {
                action.run();
                return;
            }

            entry = (CacheEntryItem)iterator.next();
        } while(entry.getCache() == null);

        (new CheckboxDialog(null, LogCacheTexts.deleteLabel(), LogCacheTexts.deleteConfirmation(), LogCacheTexts.deleteHint(), LogCacheTexts.deleteLabel(), false, this.context)).open(new CacheRemoveCallback(this, action));
    }

    @Override
    protected void execute(@NotNull Object selection) {
        // The Object overloads cast to CompareItem, so any other selection type throws
        // ClassCastException.
        this.removeItems((CompareItem)selection);
    }

    @Override
    protected boolean isRunnable(@NotNull Object selection) {
        return this.isRunnable((CompareItem)selection);
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        // Maps each check to the parameter's position in its method: in the constructor the
        // executor is 2, the handler 4 and the context 5. The selection checks all give 0.
        Object[] arguments = new Object[1];
        switch(index) {
            case 1:
                arguments[0] = "2";
                break;
            case 2:
                arguments[0] = "4";
                break;
            case 3:
                arguments[0] = "5";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }

}
