/*
 * A non-closable tab listing changed files, which builds one of two controls. createControl fills
 * a files ContentFrame with a headerless three-column table bound to owner.logModel's tree.
 * createCompactControl instead arranges the tree view, a spacer and a new status bar in a
 * ControlWrapper, and stores that status bar in owner.statusBar, which stays null until then.
 * getDependencies reports the tree's table dependency, which matches the bindTable call in
 * createControl.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class FilesTab extends AbstractTab {
    final RevisionBrowser owner;

    FilesTab( RevisionBrowser owner, String id, String title, ViewModeProvider tracker ) {
        super( id, title, tracker );
        this.owner = owner;
    }

    @Override
    @NotNull
    protected Control createCompactControl( @NotNull Composite parent ) {
        if (parent == null) {
            throwNullArgument( 0 );
        }

        Composite root = CompositeUtils.createComposite( parent );
        ColumnModel config = ColumnModel.create();
        // The compact view is built from a separate ColumnModel obtained from
        // ColumnModel.create().
        Control treeControl = this.owner.logModel.getTree().createView( config, root );
        // twice the preferred width
        Point size = WidgetUtil.getPreferredSize( treeControl );
        // Only the width changes, e.g. a preferred size of 150 by 300 becomes 300 by 300.
        size.x *= 2;
        WidgetUtil.setPreferredSize( treeControl, size );
        // Replaces owner.statusBar every time a compact control is built;
        // RevisionBrowser.getStatusBar returns this field.
        this.owner.statusBar = MenuBuilder.create( root );
        ControlWrapper helper = ControlWrapper.create( root );
        helper.add( treeControl, GridAlignment.CENTER );
        helper.addSpacer();
        helper.add( this.owner.statusBar.getControl(), GridAlignment.CENTER );
        // Indexes 1 and 3 mark a null return and raise IllegalStateException; indexes 0 and 2 mark
        // a null parent.
        if (root == null) {
            throwNullArgument( 1 );
        }

        return root;
    }

    @Override
    @NotNull
    protected Control createControl( @NotNull Composite parent ) {
        if (parent == null) {
            throwNullArgument( 2 );
        }

        ContentFrame frame = ContentFrame.forFiles( parent );
        // Revision labels are formatted against the repository location and read their data from
        // the shared logModel.
        RevisionLabelProvider labelProvider = new RevisionLabelProvider( this.owner.repository.getRepositoryLocation() );
        labelProvider.setModel( this.owner.logModel );
        TableWrapper table = new TableWrapper( true, frame.getContent() );
        table.setHeaderVisible( false );
        // The column widths are 200 for the ChangeTableModel, 250 for the tree config and 250 for
        // the revision labels.
        table.addColumn( new ChangeTableModel(), true, 200 );
        table.addColumn( this.owner.logModel.getTreeConfig(), true, 250 );
        table.addColumn( labelProvider, true, 250 );
        table.showAt( new Point( 300, 150 ) );
        // Only the ChangeTableModel.TITLE column gets an explicit column state, with flag false.
        table.applyColumnStates( new ColumnDescriptor[]{ new ColumnDescriptor( ChangeTableModel.TITLE, false ) } );
        // The owner's revision filter row is added before the tree binds to the table.
        table.addEntry( this.owner.selection.getRevisionFilter() );
        this.owner.logModel.getTree().bindTable( table );
        Composite root = frame.getRoot();
        if (root == null) {
            throwNullArgument( 3 );
        }

        return root;
    }

    @Override
    protected Set getDependencies() {
        return Collections.singleton( this.owner.logModel.getTree().getTableDependency() );
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    /**
     * Indexes 1 and 3 are null returns from createCompactControl and createControl and raise
     * IllegalStateException. Every other index names the parent as argument "0" and raises
     * IllegalArgumentException.
     */
    private static void throwNullArgument( int errorIndex ) {
        String template;
        int argumentCount;
        switch( errorIndex ) {
            case 1:
            case 3:
                template = "@NotNull method must not return null";
                break;
            default:
                template = "Argument %s for @NotNull parameter must not be null";
        }

        switch( errorIndex ) {
            case 1:
            case 3:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
        }

        Object[] arguments = new Object[argumentCount];
        switch( errorIndex ) {
            case 1:
            case 3:
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format( template, arguments );
        RuntimeException exception;
        switch( errorIndex ) {
            case 1:
            case 3:
                exception = new IllegalStateException( message );
                break;
            default:
                exception = new IllegalArgumentException( message );
        }

        throw exception;
    }
}
