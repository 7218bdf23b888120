/*
 * A non-closable tab that shows the owning browser's revision tree inside a directories
 * ContentFrame. createControl attaches the shared tree of owner.logModel to the frame's content
 * and returns the frame's root. getDependencies reports only that tree's tree dependency.
 * owner.logModel must already exist when createControl runs.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DirectoriesTab extends AbstractTab {
    final RevisionBrowser owner;

    DirectoriesTab( RevisionBrowser owner, String id, String title, ViewModeProvider tracker ) {
        super( id, title, tracker );
        this.owner = owner;
    }

    @Override
    @NotNull
    protected Control createControl( @NotNull Composite parent ) {
        // A null parent raises IllegalArgumentException naming argument "0".
        if (parent == null) {
            throwNullArgument( 0 );
        }

        ContentFrame frame = ContentFrame.forDirectories( parent );
        // The tree goes into the frame's content area. The frame's root, not its content, is what
        // the tab hands back.
        this.owner.logModel.getTree().attachTo( true, new Point( 180, 150 ), frame.getContent() );
        Composite root = frame.getRoot();
        // A null root counts as a broken non-null return, so index 1 raises IllegalStateException
        // instead.
        if (root == null) {
            throwNullArgument( 1 );
        }

        return root;
    }

    @Override
    protected Set getDependencies() {
        return Collections.singleton( this.owner.logModel.getTree().getTreeDependency() );
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    private static void throwNullArgument( int errorIndex ) {
        String template;
        int argumentCount;
        switch( errorIndex ) {
            case 1:
                template = "@NotNull method must not return null";
                break;
            default:
                template = "Argument %s for @NotNull parameter must not be null";
        }

        switch( errorIndex ) {
            case 1:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
        }

        Object[] arguments = new Object[argumentCount];
        switch( errorIndex ) {
            case 1:
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format( template, arguments );
        RuntimeException exception;
        switch( errorIndex ) {
            case 1:
                exception = new IllegalStateException( message );
                break;
            default:
                exception = new IllegalArgumentException( message );
        }

        throw exception;
    }
}
