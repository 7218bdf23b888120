package talvatra;

/**
 * Something that has a description for the user.
 */
public interface Describable {
    String getDescription();
}
