package talvatra;

/**
 * Space kept free before a control placed by LayoutBuilder, in pixels; none by default.
 */
public class LayoutInsets {

    public int left;
    public int top;
}
