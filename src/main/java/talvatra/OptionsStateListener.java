/*
 * Wraps the options panel's list editor part. It forwards each change first, then hides the
 * panel's warning label when revision is true and otherwise shows it with a tooltip.
 */
package talvatra;

import java.util.List;

class OptionsStateListener implements ListEditorPart
{
	private final ListEditorPart onOptionsChanged;
	final CopyOptionsPanel options;

	OptionsStateListener( CopyOptionsPanel copyOptionsPanel, ListEditorPart onOptionsChanged )
	{
		this.options = copyOptionsPanel;
		this.onOptionsChanged = onOptionsChanged;
	}

	@Override
	public void onOptionsChanged( boolean revision, List url )
	{
		onOptionsChanged.onOptionsChanged( revision, url );
		if ( revision )
		{
			options.warningLabel.setVisible( false );
		}
		else
		{
			final String label = "These options only are available when tagging the working copy.";
			options.warningLabel.setToolTipText( label );
			options.warningLabel.setVisible( true );
		}
	}

	@Override
	public boolean isAvailable()
	{
		// Availability is decided entirely by the wrapped part.
		return onOptionsChanged.isAvailable();
	}
}
