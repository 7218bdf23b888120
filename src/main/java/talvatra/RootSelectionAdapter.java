/*
 * Connects a checkbox column to RootSelection rows: reading a check returns the row's selected
 * flag, and toggling it writes the flag back on the same object.
 */
package talvatra;

final class RootSelectionAdapter extends CheckboxAdapter
{
    protected boolean isSelectedOf(final RootSelection element)
    {
        return element.isSelected();
    }

    protected void setSelectedOf(final RootSelection element, final boolean state)
    {
        element.setSelected(state);
    }

    @Override
    protected void setChecked(final Object element, final boolean state)
    {
        this.setSelectedOf((RootSelection) element, state);
    }

    @Override
    protected boolean isChecked(final Object element)
    {
        return this.isSelectedOf((RootSelection) element);
    }
}
