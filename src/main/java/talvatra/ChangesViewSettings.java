package talvatra;

/**
 * The settings of a changes view, which are also the model its contents controller reads the diff
 * configuration from.
 */
public interface ChangesViewSettings extends ChangesModel {
}
