package talvatra;

/**
 * The single row a tree shows while it has no items, so that the tree always has a row; it
 * stands for no item and is left out wherever the tree's items are read.
 */
public class PlaceholderNode extends Node {
    public PlaceholderNode() {
        super(null);
    }
}
