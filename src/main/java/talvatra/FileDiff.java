package talvatra;

/**
 * The editable diff of one side of a changes view, made by the controller's subclass for sides
 * that may be edited.
 */
public interface FileDiff {
}
