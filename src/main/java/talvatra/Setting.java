package talvatra;

/**
 * A setting that a confirmed task is started with.
 */
public interface Setting {
}
