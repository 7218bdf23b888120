package talvatra;

/**
 * Options the Switch command starts with.
 */
public interface SwitchOptions {
}
