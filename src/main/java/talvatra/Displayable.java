package talvatra;

/**
 * A value that has a name to show to the user.
 */
public interface Displayable {

    String getDisplayName();
}
