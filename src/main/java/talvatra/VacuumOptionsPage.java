/*
 * Confirmation dialog for vacuum with three checkboxes. OK is refused unless at least one delete
 * option is ticked. On OK the checkbox states are copied into fields that the getters report
 * afterwards.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class VacuumOptionsPage extends BaseDialog implements CheckingEditor
{
	/**
	 * Null until createDialogArea runs; checkEditor and onOk read them.
	 */
	private CheckBoxControl unversionedCheckbox;
	private CheckBoxControl ignoredCheckbox;
	private CheckBoxControl externalsCheckbox;

	/**
	 * These stay false unless onOk ran, so a cancelled dialog reports all three as false.
	 */
	private boolean deleteUnversioned;
	private boolean deleteIgnored;
	private boolean includeExternals;

	public VacuumOptionsPage( @NotNull final ActionContext2 errorSink )
	{
		super( 268437600, "suVacuum", "Delete unversioned and ignored files", "WARNING! It will not be possible to recover deleted files.", com.miratra.talvatra.Icons.getDeleteIcon(), errorSink );

		setTitle( VacuumStrings.getName() );
		getOkButton().setName( VacuumStrings.getDeleteLabel() );
	}

	/**
	 * Externals alone is not enough: with only "Include externals" ticked, this throws
	 * ValidationException.
	 */
	public void checkEditor( @NotNull final Editor editor ) throws ValidationException
	{
		if( !unversionedCheckbox.isChecked() && !ignoredCheckbox.isChecked() )
		{
			throw new ValidationException();
		}
	}

	@NotNull
	protected Control createDialogArea( @NotNull final Composite parent )
	{
		final Composite panel = CompositeUtils.createComposite( parent );

		ignoredCheckbox = new CheckBoxControl( "Delete ignored files", panel );
		unversionedCheckbox = new CheckBoxControl( "Delete unversioned files", panel );
		externalsCheckbox = new CheckBoxControl( "Include externals", panel );

		unversionedCheckbox.addListener( changeListener );
		ignoredCheckbox.addListener( changeListener );
		externalsCheckbox.addListener( changeListener );

		// Only the two delete boxes are registered for checking, so toggling externals alone does
		// not trigger validation.
		getEditorRegistry().registerCheckingEditor( unversionedCheckbox, this );
		getEditorRegistry().registerCheckingEditor( ignoredCheckbox, this );

		final GridLayoutHelper layout = GridLayoutHelper.create( panel );
		layout.add( ignoredCheckbox, layout.currentRow(), 0 );
		layout.addGap();
		layout.add( unversionedCheckbox, layout.currentRow(), 0 );
		layout.addGap();
		layout.add( externalsCheckbox, layout.currentRow(), 0 );

		final Point preferredSize = WidgetUtil.getPreferredSize( panel );
		// The minimum width is at least 400 times the display scale; e.g. scale 2 and preferred
		// width 500 give 800.
		WidgetUtil.setMinimumSize( panel, new Point( Math.max( preferredSize.x, 400 * AntialiasUtil.getScale( panel ) ), preferredSize.y ) );

		return panel;
	}

	protected void onOk()
	{
		// States are copied before super.onOk runs, so the getters report what was ticked when OK
		// was pressed.
		deleteUnversioned = unversionedCheckbox.isChecked();
		deleteIgnored = ignoredCheckbox.isChecked();
		includeExternals = externalsCheckbox.isChecked();

		super.onOk();
	}

	public boolean getDeleteUnversioned()
	{
		return deleteUnversioned;
	}

	public boolean getDeleteIgnored()
	{
		return deleteIgnored;
	}

	public boolean getIncludeExternals()
	{
		return includeExternals;
	}
}
