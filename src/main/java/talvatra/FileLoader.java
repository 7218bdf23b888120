package talvatra;

/**
 * What the accelerator settings file is opened for; the file hands it to BaseCache as its owner.
 */
public interface FileLoader {
}
