package talvatra;

/**
 * An entry of a repository log whose content can be compared.
 */
public interface RepositoryEntryNode {
    /**
     * Whether the entry's content can be fetched for a comparison.
     */
    boolean isAvailable();
}
