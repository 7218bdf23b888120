/*
 * A non-closable revision-info tab. createControl puts a LogDetailsPanel into a revision-info
 * ContentFrame and registers the owner's listener for that panel on owner.selectionModel, so
 * selection changes reach the details. The tab reports no dependencies.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class RevisionInfoTab extends AbstractTab {
    final RevisionBrowser owner;

    RevisionInfoTab( RevisionBrowser owner, String id, String title, ViewModeProvider tracker ) {
        super( id, title, tracker );
        this.owner = owner;
    }

    @Override
    @NotNull
    protected Control createControl( @NotNull Composite parent ) {
        if (parent == null) {
            throwNullArgument( 0 );
        }

        ContentFrame frame = ContentFrame.forRevisionInfo( parent );
        LogDetailsPanel details = new LogDetailsPanel( frame.getContent() );
        // The details panel starts with the default string argument handler as its status.
        details.setStatus( StringArgumentHandler.defaultHandler );
        // Each createControl call registers another listener, and none is removed here.
        this.owner.selectionModel.addListener( this.owner.createListener( details ) );
        Composite root = frame.getRoot();
        // A null root raises IllegalStateException through index 1.
        if (root == null) {
            throwNullArgument( 1 );
        }

        return root;
    }

    @Override
    protected Set getDependencies() {
        return Collections.emptySet();
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    /**
     * Index 1 is a null root and raises IllegalStateException. Every other index names parameter
     * "0" and raises IllegalArgumentException.
     */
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
