package talvatra;

/**
 * The selection settings of a window, handed to what works on its selection.
 */
public interface Settings4 {
}
