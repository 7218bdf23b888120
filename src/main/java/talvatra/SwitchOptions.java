package talvatra;

/**
 * Options the Switch command starts with.
 */
interface SwitchOptions {
}
