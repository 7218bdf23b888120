package talvatra;

/**
 * Supplies the repository configuration the panels read and write.
 */
public interface ModelProvider {

    RepositoryConfiguration getModel();

}
