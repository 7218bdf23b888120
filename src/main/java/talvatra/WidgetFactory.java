/*
 * Creates each kind of settings widget either as the normal editable widget or, when the Pro
 * edition is unavailable, as its read-only disabled counterpart. The choice is fixed at
 * construction, either from the edition or from an explicit flag.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class WidgetFactory
{
	private final boolean pro;

	public static String addProPrefix(String title)
	{
		// Example: "Font" becomes "(Pro) Font".
		return "(Pro) " + title;
	}

	public WidgetFactory (Edition edition)
	{
		this (edition.isAvailable());
	}

	public WidgetFactory (boolean pro)
	{
		this.pro = pro;
	}

	public boolean isPro ()
	{
		return pro;
	}

	public LabelWidget createLabel (String key, Composite parent)
	{
		return pro ? new LabelWidget (key, parent) : new DisabledLabelWidget (key, parent);
	}

	public CheckBoxControl createTextField (String key, Composite parent)
	{
		return pro ? new CheckBoxControl (key, parent) : new DisabledTextWidget (key, parent);
	}

	public CheckBoxWidget createCheckBox (String label, @NotNull Composite parent)
	{
		return pro ? new CheckBoxWidget (label, parent) : new DisabledCheckBoxWidget (label, parent);
	}

	public ComboWidget createCombo (String key, ButtonGroup group, Composite parent)
	{
		return pro ? new ComboWidget (key, group, parent) : new DisabledComboWidget (key, group, parent);
	}
}
