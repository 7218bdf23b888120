package talvatra;

/**
 * The format a settings file is stored in.
 */
public interface StoreFormat {
}
