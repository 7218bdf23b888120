package talvatra;

/**
 * The context in which a column renders one cell.
 */
public interface CellContext {

    /**
     * Whether the cell's row is selected, so that it is drawn in selection colours.
     */
    boolean isSelected();
}
