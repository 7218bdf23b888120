/*
 * Action that updates the topmost selected directory of the view's repository root, recursively,
 * to HEAD. isEnabledFor requires the base check, a root and a single selected root or node, and
 * canPerform uses the same test. perform then builds one update target at the depth that
 * UpdateOptions.create(true) gives and runs it through CommandPerformer as a job.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class UpdateRootToHeadAction extends AbstractChangeSetAction
{
    private final UpdateMoreContext stateCache;
    private final Host view;

    public UpdateRootToHeadAction( UpdateMoreContext stateCache, SelectionModel tableView, Host view )
    {
        super( tableView );

        this.stateCache = stateCache;
        this.view = view;

        setName( "Update Root Recursively to HEAD" );
        // Comes after the fields are set, since isEnabledFor reads view.
        updateState();
    }

    @Override
    protected boolean isEnabledFor( @NotNull SelectionModel selection )
    {
        if ( !super.isEnabledFor( selection ) )
            return false;

        RepositoryRoot root = view.getRoot();
        if ( root == null )
            return false;

        return selection.getRootModel().single() != null || selection.getSelection().single() != null;
    }

    protected void updateToHead( @NotNull SelectionModel selectionModel )
    {
        RepositoryRoot repositoryRoot = view.getRoot();
        if ( repositoryRoot == null )
            return;

        // Nothing is updated when the selection has no topmost directory.
        DirectoryNode directoryNode = findTopmostSelected( selectionModel, false );
        if ( directoryNode == null )
            return;

        NoOpFilter tableFilter = new NoOpFilter();
        UpdateOptions updateOptions = UpdateOptions.create( true );
        List updateTargets = Collections.singletonList( new UpdateTarget( directoryNode.getRepoPath(), updateOptions.getDepth() ) );
        // The watcher links the revision fixer to the settings of stateCache and to the view's
        // action context.
        ProjectWatch watcher = new ProjectWatch( stateCache.getSettings(), view.getActionContext() );
        UpdateOperation update = new UpdateOperation( updateTargets, updateOptions, new RevisionFixerImpl( repositoryRoot, watcher ), view.getSource(), tableFilter );
        CommandPerformer.execute( view, update, CommandJob.create( "Update to HEAD", true ) );
    }

    @Override
    protected void perform( @NotNull Object context )
    {
        updateToHead( (SelectionModel)context );
    }

    @Override
    protected boolean canPerform( @NotNull Object context )
    {
        return isEnabledFor( (SelectionModel)context );
    }
}
