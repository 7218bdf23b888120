/*
 * Turns the two sides of an IntSequence into int arrays through one shared ObjectIndexer, so equal
 * elements get the same code on either side. Every equality check the diff needs then becomes an
 * int comparison.
 */
package talvatra;

public class IntArrayDiffData extends AbstractDiffData implements DiffComparator {
  private final int[] leftCodes;
  private final int[] rightCodes;

  public static IntArrayDiffData create(IntSequence sequence) {
    // The map is sized for the case where every element on both sides is distinct.
    ObjectIndexer indexer = new ObjectIndexer(sequence.getLeftCount() + sequence.getRightCount());
    // Both sides share one code space, so leftCodes[i] == rightCodes[j] exactly when the indexer
    // saw equal objects.
    int[] leftCodes = indexer.encode(sequence, new KeyAccessor());
    int[] rightCodes = indexer.encode(sequence, new ObjectAdapter());
    // indexer.size() is the count of distinct elements across both sides, e.g. left [a,b] and
    // right [b,c] give 3.
    return new IntArrayDiffData(leftCodes, rightCodes, indexer.size());
  }

  private IntArrayDiffData(int[] leftCodes, int[] rightCodes, int symbolCount) {
    super(leftCodes, rightCodes, symbolCount);
    this.leftCodes = leftCodes;
    this.rightCodes = rightCodes;
  }

  @Override
  public boolean isEqualAcross(int leftIdx, int rightIdx) {
    return this.leftCodes[leftIdx] == this.rightCodes[rightIdx];
  }

  @Override
  public final boolean isLeftEqual(int i, int j) {
    return this.leftCodes[i] == this.leftCodes[j];
  }

  @Override
  public final boolean isRightEqual(int i, int j) {
    return this.rightCodes[i] == this.rightCodes[j];
  }

  @Override
  public int getLeftSize() {
    return this.leftCodes.length;
  }

  @Override
  public int getRightSize() {
    return this.rightCodes.length;
  }
}
