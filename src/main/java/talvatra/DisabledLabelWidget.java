/*
 * A label made read-only at construction; unlike the other disabled widgets, its key gets no Pro
 * prefix.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class DisabledLabelWidget extends LabelWidget
{
	DisabledLabelWidget (String key, @NotNull Composite parent)
	{
		super (key, parent);
		super.setEditable (false);
	}

	@Override
    public void setEditable (boolean editable)
	{
		// disabled
	}
}
