package talvatra;

/**
 * A contents source whose read failures reach the controller as I/O errors.
 */
public interface CheckedContentsSource extends ContentsSource {
}
