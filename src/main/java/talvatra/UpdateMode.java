package talvatra;

/**
 * The view a comparison is built for; the plain two-sided view is the only one.
 */
public enum UpdateMode implements ContentsDisplay {
    DEFAULT
}
