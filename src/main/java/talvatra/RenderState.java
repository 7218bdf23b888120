package talvatra;

/**
 * The state in which a row of a tree or table is drawn.
 */
public interface RenderState {
    boolean isSelected();
}
