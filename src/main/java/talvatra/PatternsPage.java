/*
 * Settings page that chooses between two options for binary files, the second of which comes with
 * a newline-separated pattern list. createControl must run before bind, loadSettings or
 * saveSettings, because it creates all three widgets those methods use; earlier calls hit null
 * fields. Loading maps the use-binary-patterns flag onto which option is selected, and saving
 * writes it back.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PatternsPage implements SettingsPage
{
    private ComboWidget primaryList;
    private ComboWidget secondaryList;
    private CharacterSelector patternsEditor;

    public PatternsPage()
    {
    }

    @Override
    public String getTitle()
    {
        return ProjectSettingsLabels.binaryFilesTitle();
    }

    @Override
    @NotNull
    public Control createControl( @NotNull final Composite parent )
    {
        final Composite container = CompositeUtils.createComposite( parent );

        final ButtonGroup buttonGroup = new ButtonGroup();
        primaryList = new ComboWidget( ProjectSettingsLabels.mimeConfigLabel(), buttonGroup, container );
        secondaryList = new ComboWidget( ProjectSettingsLabels.mimePatternsHint(), buttonGroup, container );
        // The newline separator matches the newline-joined pattern text that WorkingCopySettings
        // reads and writes.
        patternsEditor = new CharacterSelector( '\n', container );
        ListEditors.attach( secondaryList, new ListEditorPart[]{ ListEditors.wrap( patternsEditor ) } );

        // Rows are added as content, gap, content, gap, content, gap and fill, so the row indices
        // 0, 2, 4 and 6 used below land on content rows, and the pattern editor takes the
        // stretching last row.
        final GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create( container );
        gridLayoutHelper.addColumn();
        gridLayoutHelper.addFillColumn();
        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addFillRow();

        gridLayoutHelper.add(LabelFactory.create( ProjectSettingsLabels.binaryFilesHint(), ApplicationContext.getInstance().getHintColor(), 400 * AntialiasUtil.getScale( container ), container ), 0, 0, 1, 2);
        gridLayoutHelper.add(primaryList, 2, 0, 1, 2);
        gridLayoutHelper.add(secondaryList, 4, 0, 1, 2);
        gridLayoutHelper.add( patternsEditor.getControl(), 6, 1 );

        return container;
    }

    @Override
    public void bind( @NotNull final Settings2 settings2 )
    {
        primaryList.bindTo( settings2 );
        secondaryList.bindTo( settings2 );
    }

    public void loadSettings( final WorkingCopySettings configuration )
    {
        if( configuration.isUseBinaryPatterns() )
            secondaryList.select();
        else
            primaryList.select();

        patternsEditor.setValue( configuration.getBinaryPatterns() );
    }

    public void saveSettings( final WorkingCopySettings configuration )
    {
        final boolean use = secondaryList.isSelected();
        configuration.setUseBinaryPatterns( use );
        // Patterns are stored only while the second option is chosen; choosing the first leaves
        // the stored patterns unchanged.
        if( use )
            configuration.setBinaryPatterns( patternsEditor.getValue() );
    }
}
