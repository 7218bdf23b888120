package talvatra;

/**
 * An item of a change set list, such as a project node.
 */
public interface ChangeSetItem {
}
