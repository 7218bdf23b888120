/*
 * Gives SequenceAccessor access to an IntSequence's right-side count and elements, for
 * ObjectIndexer.encode.
 */
package talvatra;

public class ObjectAdapter implements SequenceAccessor {
  public ObjectAdapter() {
  }

  public int count(IntSequence sequence) {
    return sequence.getRightCount();
  }

  public Object elementAt(IntSequence sequence, int index) {
    return sequence.getRightElement(index);
  }
}
