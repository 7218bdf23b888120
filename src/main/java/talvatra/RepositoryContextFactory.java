/*
 * Builds a RepositoryContext for a given repository layout and action context.
 */
package talvatra;

public interface RepositoryContextFactory {
    RepositoryContext createContext(LayoutProvider repositoryInfo, ActionContext2 options);
}
