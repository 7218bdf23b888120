package talvatra;

/**
 * Aggregates the environment interfaces into one type.
 */
public interface Host extends CommandEnvironment, CommandRunner2, RegistryHolder, LayoutProvider, LogMessageFormatterSupplier, ContextProvider, ConfigurationSource {
    Edition getRepository();

    SelectionModel getWorkspace();

    com.miratra.talvatra.ServiceLocator getSettings();

    /**
     * Runs background work and takes tasks whose results go back to the window.
     */
    TaskExecutor getTaskExecutor();
}
