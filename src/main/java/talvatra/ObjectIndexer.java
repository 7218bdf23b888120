/*
 * Maps objects to dense int codes through equals and hashCode, sharing one counter across all
 * encode calls.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public class ObjectIndexer {
  private final Map indexMap;
  private int nextIndex;

  public ObjectIndexer(int expectedSize) {
    this.indexMap = new HashMap(expectedSize);
    this.nextIndex = 0;
  }

  public int size() {
    return this.nextIndex;
  }

  public int[] encode(IntSequence sequence, SequenceAccessor accessor) {
    int n = accessor.count(sequence);
    int[] result = new int[n];

    for (int i = 0; i < n; ++i) {
      Object item = accessor.elementAt(sequence, i);
      result[i] = this.intern(item);
    }

    return result;
  }

  /**
   * Unseen objects get the next code in order of first appearance, e.g. [a, b, a] encodes as [0,
   * 1, 0]; a null element also gets its own code.
   */
  private int intern(Object obj) {
    Integer idx = (Integer) this.indexMap.get(obj);

    if (idx == null) {
      idx = this.nextIndex;
      ++this.nextIndex;
      this.indexMap.put(obj, idx);
    }

    return idx;
  }
}
