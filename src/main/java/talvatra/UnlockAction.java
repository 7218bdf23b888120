/*
 * Enables unlocking for suitable selections and, when performed, shows an unlock dialog with a
 * task that unlocks either the selected items or the single selected entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Performs the &quot;Unlock&quot; action.
 */
public final class UnlockAction extends AbstractRootedAction
{

    public UnlockAction(@NotNull final SelectionModel sel, @NotNull final Host host)
    {
        super(sel, host);

        updateState();
    }

    @Override
    protected boolean acceptsSelection(final ItemList data, final SelectionSet status)
    {
        // Accepted when the item data contains every unlockable state key, or when the selection
        // is a subset of the unlockable kinds.
        return data.containsAllKeys(UnlockOperation.UNLOCKABLE_STATES) 
                || status.isSubsetOf(UnlockOperation.UNLOCKABLE_KINDS, true);
    }

    @Override
    protected void performOnItem(final SelectionModel sel, final ItemList contents)
    {
        final UnlockDialog dialog = new UnlockDialog(rootProvider.getActionContext());
        dialog.show(new UnlockStateAction(this, dialog, contents));
    }

    @Override
    protected void performOnProperty(final SelectionModel sel, final SelectionSet status)
    {
        final UnlockDialog dialog = new UnlockDialog(rootProvider.getActionContext());
        dialog.show(new UnlockStatusAction(this, dialog, status));
    }
}
