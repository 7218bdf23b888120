/*
 * Property editor for a directory's bugtraq settings. performOn turns the path's existing
 * properties into BugtraqProperties and returns a deferred task that opens BugtraqPropertiesPage,
 * and the page is opened with a SetBugtraqPropertiesJob for the same path.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class BugtraqPropertiesPageFactory extends PropertyEditor
{
	/**
	 * Read by SetBugtraqPropertiesJob to run its property operation.
	 */
	final Host context;

	public BugtraqPropertiesPageFactory(@NotNull final DirectoryNode repoPath, @NotNull final Host context)
	{
		super(repoPath.getRepoPath(), null);

		this.context = context;
	}

	@Override
	protected TaskResult performOn(
			@NotNull final RepoPath2 repoPath,
			@NotNull final List existingProperties,
			@NotNull final SvnSession svnSession)
	{
		final BugtraqProperties properties = BugtraqProperties.fromProperties(existingProperties);

        // The page is not opened here; the returned TaskResult opens it when it is invoked with an
        // action context.
        return (ctx) -> this.openPage(properties, repoPath, ctx);
    }

    private void openPage(BugtraqProperties properties, RepoPath2 repoPath, ActionContext2 ctx)
    {
        final BugtraqPropertiesPage page = new BugtraqPropertiesPage(properties, ctx);
        page.open(new SetBugtraqPropertiesJob(this, page, repoPath));
    }
}
