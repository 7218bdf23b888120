package talvatra;

/**
 * Opens a file in the external tool chosen for it; run after the files that need it are locked.
 */
@FunctionalInterface
interface OpenAction {
    void execute();
}
