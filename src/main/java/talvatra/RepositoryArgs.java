package talvatra;

/**
 * What a working-copy command needs of its project's repository services: the tag/branch layouts
 * and the dependencies its location choosers are built with.
 */
public interface RepositoryArgs
{
	LayoutProvider getRepository();

	CompareDependencies createTask();
}
