package talvatra;

/**
 * Reads one side of a sequence pair, such as the left or the right lines of a comparison.
 */
public interface SequenceAccessor {

    int count(IntSequence sequence);

    Object elementAt(IntSequence sequence, int index);
}
