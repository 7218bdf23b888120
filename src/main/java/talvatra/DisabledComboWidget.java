/*
 * A combo box with the Pro prefix on its key, made read-only once and kept so because setEditable
 * calls are ignored.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class DisabledComboWidget extends ComboWidget
{
	protected DisabledComboWidget (String key, ButtonGroup group, Composite parent)
	{
		super (WidgetFactory.addProPrefix (key), group, parent);
		super.setEditable (false);
	}

	@Override
    public void setEditable (boolean editable)
	{
		// disabled
	}
}
