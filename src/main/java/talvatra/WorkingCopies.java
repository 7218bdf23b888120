package talvatra;

/**
 * The settings of the working copies the application knows.
 */
public interface WorkingCopies {
}
