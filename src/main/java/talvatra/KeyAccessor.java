package talvatra;

/**
 * Reads the left-hand side of a sequence.
 */
public class KeyAccessor implements SequenceAccessor {
    public int count(final IntSequence sequence) {
        return sequence.getLeftCount();
    }

    public Object elementAt(final IntSequence sequence, final int index) {
        return sequence.getLeftElement(index);
    }
}
