package talvatra;

/**
 * The last page of the commit chain, which submits the commit.
 */
public interface CommitSubmitter extends CompareQueueTab {
}
