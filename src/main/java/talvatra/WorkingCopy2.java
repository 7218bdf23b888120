package talvatra;

/**
 * The table settings of the log window.
 */
public interface WorkingCopy2 {
}
