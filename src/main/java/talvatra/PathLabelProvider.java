/*
 * Labels the combo items of the options panel's path selector, showing each url's raw text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PathLabelProvider extends ComboLabelProvider
{
	final CopyOptionsPanel options;

	PathLabelProvider( CopyOptionsPanel copyOptionsPanel, LabelWidget widget )
	{
		super( widget );
		this.options = copyOptionsPanel;
	}

	@NotNull
	protected String getLabelText( @NotNull SvnUrl svnUrl )
	{
		String string = svnUrl.getRawUrl();
		return string;
	}

	@Override
	@NotNull
	protected String getLabel( @NotNull Object object )
	{
		// The cast holds because setPathHierarchy fills the selector only with SvnUrl items.
		SvnUrl svnUrl = ( SvnUrl ) object;
		return getLabelText( svnUrl );
	}
}
