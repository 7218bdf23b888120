package talvatra;

/**
 * The view a comparison is built for, kept with the comparison.
 */
public interface ContentsDisplay {
}
