package talvatra;

/**
 * The file types a project window knows, e.g. for choosing a file's tool or icon.
 */
public interface FileTypeRegistry {
}
