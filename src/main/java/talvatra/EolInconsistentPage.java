/*
 * Settings page that edits a working copy's end-of-line style through a single EolStyleEditor.
 * createControl builds the editor's control with a hint label above it and registers the page for
 * editor changes. bind forwards validation to the given settings. loadSettings and saveSettings
 * copy the style between the editor and a WorkingCopySettings.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EolInconsistentPage implements EditorChangeListener, SettingsPage
{
    /**
     * Created in the constructor, so the editor exists before createControl runs.
     */
    private final EolStyleEditor eolInconsistentEditor;

    public EolInconsistentPage()
    {
        eolInconsistentEditor = new EolStyleEditor();
    }

    @Override
    @NotNull
    public Control createControl( @NotNull final Composite parent )
    {
        final Composite container = CompositeUtils.createComposite( parent );
        final Control useCommitTimeButton = eolInconsistentEditor.createControl( ProjectSettingsLabels.defaultEolStyleLabel(), container );
        eolInconsistentEditor.addChangeListener( this );

        final ColumnLayoutHelper columnLayoutHelper = ColumnLayoutHelper.create( container );
        // The hint label's width of 400 is multiplied by the container's scale factor, for example
        // 800 at a scale of 2.
        columnLayoutHelper.add( LabelFactory.create( ProjectSettingsLabels.eolStyleHint(), ApplicationContext.getInstance().getHintColor(), 400 * AntialiasUtil.getScale( container ), container ) );
        columnLayoutHelper.addGap();
        columnLayoutHelper.add( useCommitTimeButton );

        return container;
    }

    @Override
    public void bind( @NotNull final Settings2 settings2 )
    {
        eolInconsistentEditor.addValidationListener( settings2 );
    }

    @Override
    public String getTitle()
    {
        return ProjectSettingsLabels.eolStyleLabel();
    }

    @Override
    public void editorChanged( @NotNull final Editor editor )
    {
    }

    public void loadSettings( final WorkingCopySettings configuration )
    {
        eolInconsistentEditor.setStyle( configuration.getEolStyle() );
    }

    public void saveSettings( final WorkingCopySettings configuration )
    {
        configuration.setEolStyle( eolInconsistentEditor.getStyle() );
    }
}
