package talvatra;

/**
 * What happens to a file that is added while its line endings are inconsistent.
 */
public enum AddMode {
    ADD_AS_IS,
    ADD_AS_BINARY,
    REPORT_ERROR
}
