/*
 * A CheckBoxControl with the Pro prefix on its key, made read-only at construction; later
 * setEditable calls do nothing.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class DisabledTextWidget extends CheckBoxControl
{
	protected DisabledTextWidget (String key, Composite parent)
	{
		super (WidgetFactory.addProPrefix (key), parent);
		super.setEditable (false);
	}

	@Override
    public void setEditable (boolean editable)
	{
		// disabled
	}
}
