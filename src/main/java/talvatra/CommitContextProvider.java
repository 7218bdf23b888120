/*
 * Hands out the commit context, which the history panel fetches again on refresh and reload.
 */
package talvatra;

public interface CommitContextProvider {
	CommitContext2 getCommitContext();
}
