package talvatra;

/**
 * Supplies the child nodes of the items shown in a host context.
 */
public interface ChildProvider {
}
