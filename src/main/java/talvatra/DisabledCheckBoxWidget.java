/*
 * A check box whose label carries the Pro prefix and which stays read-only whatever callers
 * request.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class DisabledCheckBoxWidget extends CheckBoxWidget
{
	protected DisabledCheckBoxWidget (String label, @NotNull Composite parent)
	{
		super (WidgetFactory.addProPrefix (label), Style.DEFAULT, parent);
		super.setEditable (false);
	}

	@Override
    public void setEditable (boolean editable)
	{
		// disabled
	}

	@Override
    public void setValue (String key, Object value)
	{
		// let super set the value, then disable it
		super.setValue (key, value);
		// Disabling runs after super.setValue, so the item for the new value is the one left
		// disabled.
		setItemEnabled (value, false);
	}
}
