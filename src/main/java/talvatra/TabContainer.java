package talvatra;

/**
 * A view that holds tabs.
 */
public interface TabContainer {
}
