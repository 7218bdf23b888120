package talvatra;

/**
 * Where items are dropped into or browsed for: the place in a list that receives them.
 */
public interface DropContext {
}
