package talvatra;

/**
 * Gives registered actions their key bindings and releases them again.
 */
public interface MenuRegistrar {
    /**
     * Writes the key binding for the task's action id into the task.
     */
    void applyKeystroke(AbstractProgressTask task);

    /**
     * Whether the keymap names the action, so that it can have a key binding.
     */
    boolean isRegistered(ActionId actionId);

    /**
     * Takes the key binding away from the task again.
     */
    void unregister(AbstractProgressTask task);
}
